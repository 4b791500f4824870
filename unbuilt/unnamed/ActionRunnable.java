/*
 * Forwards run_2 to one of four operations on the stored target. The integer code fixed at
 * construction selects the operation.
 */
package unnamed;

public final class ActionRunnable implements p.haeg.w.z4.a {
    public final int actionCode;
    public final p.haeg.w.lj target;

    public ActionRunnable(p.haeg.w.lj bridge, int code) {
        this.actionCode = code;
        this.target = bridge;
    }

    @Override
    public final void run_2() {
        // Codes 0 and 1 call instance methods on target. Code 2 and any other value, negatives
        // included, call static methods that receive target as their argument.
        switch (this.actionCode) {
            case 0:
                target.b();
                break;
            case 1:
                target.j();
                break;
            case 2:
                p.haeg.w.lj.z(target);
                break;
            default:
                p.haeg.w.lj.B(target);
                break;
        }
    }
}
