/*
 * Wraps a coroutine context as a scope, returning it unchanged from getCoroutineContext and
 * showing it in toString.
 */
package app.coroutine;

import contexts.CoroutineContext;

import core.CoroutineScope;

public final class ContextScope implements CoroutineScope {
    public final CoroutineContext context;

    public ContextScope(CoroutineContext coroutineContext) {
        this.context = coroutineContext;
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public final String toString() {
        return "CoroutineScope(coroutineContext=" + this.context + ')';
    }
}
