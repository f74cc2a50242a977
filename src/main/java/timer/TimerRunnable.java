/*
 * Runs one of a TimerHost's action lists through the host's action handler, chosen by kind: tick
 * actions for 0, end actions otherwise. Both paths pass the host's current view, that view's
 * expression resolver, and the source label "timer". Nothing runs if the host has no view at the
 * time the runnable executes.
 */
package timer;

import binding.ExpressionView;

public final class TimerRunnable implements Runnable {
    // Selects which action list of the owner is run: 0 for the tick actions, anything else for the end actions.
    public final int kind;
    public final TimerHost owner;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                TimerHost host = this.owner;
                ExpressionView view = host.view;
                // The view is read on each run, not at construction, so a host whose view has
                // since become null is skipped silently.
                if (view != null) {
                    host.actionHandler.handleActions(view, view.getExpressionResolver(), host.tickActions, "timer", null);
                }
                return;
            }
            default: {
                TimerHost host = this.owner;
                ExpressionView view = host.view;
                if (view != null) {
                    // This is the same call as in the tick branch, with endActions in place of
                    // tickActions.
                    host.actionHandler.handleActions(view, view.getExpressionResolver(), host.endActions, "timer", null);
                }
                return;
            }
        }
    }

    public TimerRunnable(TimerHost owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
