// Stand-in for the vendor's com.galvevik.core.AbstractModule (terminal SDK core, not served; sends commands to the Terminal).
package com.galvevik.core;

import com.galvevik.api.result.ResultListener;
import com.galvevik.core.command.CommandResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A terminal module: sends its commands to the terminal and waits for the answers. */
public abstract class AbstractModule {

    private static final ExecutorService LINK = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "terminal-link");
        thread.setDaemon(true);
        return thread;
    });

    private final Terminal terminal;

    protected AbstractModule(Terminal terminal) {
        this.terminal = terminal;
    }

    protected CommandResponse execute(Object command) {
        return executeWithTimeout(command, Long.MAX_VALUE, TimeUnit.NANOSECONDS);
    }

    protected CommandResponse executeWithTimeout(Object command, long timeout, TimeUnit unit) {
        try {
            return checkResponse(send(command, timeout, unit));
        } catch (TimeoutException e) {
            throw new IllegalStateException("no answer to " + command.getClass().getSimpleName()
                    + " within " + timeout + " " + unit, e);
        }
    }

    protected void executeAsync(final Object command, final long timeout, final TimeUnit unit,
            final ResultListener listener, final ResponseHandler handler) {
        LINK.execute(() -> {
            CommandResponse response;
            try {
                response = send(command, timeout, unit);
            } catch (TimeoutException e) {
                response = null;
            }
            listener.onResult(handler.handle(response));
        });
    }

    /** Returns the answer, or throws the terminal's error that it carries. */
    public CommandResponse checkResponse(CommandResponse response) {
        if (response != null && response.getError() != null) {
            throw new IllegalStateException(response.getError());
        }
        return response;
    }

    private CommandResponse send(Object command, long timeout, TimeUnit unit) throws TimeoutException {
        Future<CommandResponse> answer = LINK.submit(() -> terminal.execute(command));
        try {
            return answer.get(timeout, unit);
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        } finally {
            answer.cancel(true);
        }
    }
}
