/*
 * Maps integer codes to report modes; fromCode gives NORMAL for any unknown code, such as 7.
 */
package p.haeg.adapter

enum class ReportMode(val code: Int) {
    SECURITY_ONLY(0),
    REPORT_ALL(1),
    NORMAL(2);

    companion object {
        fun fromCode(code: Int): ReportMode {
            return enumValues<ReportMode>().firstOrNull { it.code == code } ?: NORMAL
        }
    }
}
