package p.haeg.adapter

/**
 * Adds nothing to MediationAdapterBase2 and uses it with Any as the type argument.
 */
class DefaultMediationAdapter(
    mediationParams: MediationParams,
) : MediationAdapterBase2<Any>(mediationParams) {
}
