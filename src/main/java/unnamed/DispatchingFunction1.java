package unnamed;

import kotlin.jvm.functions.Function1;

import p.haeg.adapter.ServerResponse;

/**
 * A function that a server request hands its answer's body to; kind picks the body:
 * 13 (the only kind that callers use): the answer to a click-threshold report, a ServerResponse, whose body
 * says nothing more, as RbuReportRequest reads its ReportResponse.
 */
public final class DispatchingFunction1 implements Function1 {
    public final int kind;

    public DispatchingFunction1(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object body) {
        // Whatever the body holds, the answer is always a new ServerResponse; the body is not read
        // here.
        return new ServerResponse();
    }
}
