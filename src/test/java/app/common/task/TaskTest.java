/*
 * Tests Task's rules: a task ends only once, callbacks run by outcome, callbacks added late run at
 * once, and continueWith maps a success, passes an error on and ignores a cancel.
 */
package app.common.task;

import static org.junit.Assert.*;

import com.qualazo.keyboard.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TaskTest extends AppTestBase {

    /** Records which of the selecting callbacks ran, in order. */
    static List<String> watch(Task<Integer> t) {
        List<String> seen = new ArrayList<>();
        // Each selector returns the same task, so the chain registers all four callbacks on t,
        // with "end" always added last.
        t.onSuccess(x -> seen.add("ok")).onFailure(x -> seen.add("fail")).onCancel(x -> seen.add("cancel"))
                .addCallback(x -> seen.add("end"));
        return seen;
    }

    @Test
    public void endsOnceAndCallbacksSelectByOutcome() {
        Task<Integer> ok = new Task<>();
        List<String> seen = watch(ok);
        assertTrue(seen.isEmpty());
        ok.setResult(5);
        // Both later ends are ignored, so the callbacks ran only once and cancel reports false.
        ok.setError(new Exception());
        assertFalse(ok.cancel());
        assertEquals(List.of("ok", "end"), seen);
        assertTrue(ok.isSuccessful());
        assertEquals(5, (int) ok.result);
        assertEquals(List.of("ok", "end"), watch(ok)); // added after the end: run at once

        Task<Integer> failed = new Task<>();
        failed.setError(new Exception("e"));
        assertFalse(failed.cancel());
        assertTrue(failed.isFailed());
        assertFalse(failed.isSuccessful());
        assertEquals(List.of("fail", "end"), watch(failed));

        Task<Integer> cancelled = new Task<>();
        List<String> c = watch(cancelled);
        assertTrue(cancelled.cancel());
        assertFalse(cancelled.cancel());
        // A result set after a cancel is ignored, so result stays null.
        cancelled.setResult(1);
        assertEquals(List.of("cancel", "end"), c);
        assertFalse(cancelled.isSuccessful() || cancelled.isFailed());
        assertNull(cancelled.result);
    }

    @Test
    public void continueWithMapsSuccessAndPassesErrorNotCancel() {
        Task<Integer> src = new Task<>();
        Task<String> out = src.continueWith(new Task<>(), i -> "v" + i);
        assertFalse(out.done);
        // Ending src runs the continuation at once, which maps 7 to v7.
        src.setResult(7);
        assertEquals("v7", out.result);
        assertTrue(out.isSuccessful());

        Exception e = new Exception();
        Task<Integer> bad = new Task<>();
        bad.setError(e);
        // bad has already failed, so the callback runs inside continueWith and badOut receives the
        // same exception.
        Task<String> badOut = bad.continueWith(new Task<>(), i -> "never");
        assertSame(e, badOut.error);

        Task<Integer> gone = new Task<>();
        Task<String> goneOut = gone.continueWith(new Task<>(), i -> "never");
        // A cancel is not passed on, so goneOut never ends.
        gone.cancel();
        assertFalse(goneOut.done);
    }
}
