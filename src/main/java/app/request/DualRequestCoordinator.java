package app.request;

import app.state.Status;

/**
 * A {@link RequestCoordinator} that pairs a primary {@link ImageRequest} with a secondary
 * {@link Request}. The secondary request is started first and is cleared once the primary
 * request succeeds; it may set the image only until then.
 */
public final class DualRequestCoordinator implements RequestCoordinator, Request {
    // Request states.
    private static final int RUNNING = 1;
    private static final int PAUSED = 2;
    private static final int CLEARED = 3;
    private static final int SUCCESS = 4;
    private static final int FAILED = 5;

    public final Object lock;
    public final RequestCoordinator parent;
    public volatile ImageRequest primaryRequest;
    public volatile Request secondaryRequest;

    /**
     * Both states start CLEARED, so isCleared() is true until the first begin().
     */
    public int primaryState = CLEARED;
    public int secondaryState = CLEARED;

    /**
     * True only while begin() runs. clear() resets it, so a clear() reached on this thread from
     * inside secondaryRequest.begin() stops the primary from starting.
     */
    public boolean isRestarting;

    public DualRequestCoordinator(Object lock, RequestCoordinator parent) {
        this.lock = lock;
        this.parent = parent;
    }

    /**
     * The primary request may always set an image; the secondary only until the primary succeeds.
     */
    @Override
    public boolean canSetImage(Request request) {
        synchronized (lock) {
            // The secondary image shows while the primary loads and never replaces its image.
            return (parent == null || parent.canSetImage(this))
                && (request.equals(primaryRequest) || primaryState != SUCCESS);
        }
    }

    @Override
    public boolean canNotifyStatusChanged(Request request) {
        synchronized (lock) {
            // The secondary request may report status changes only until the primary succeeds.
            return (parent == null || parent.canNotifyStatusChanged(this))
                && (request.equals(primaryRequest) || primaryState != SUCCESS);
        }
    }

    @Override
    public boolean canNotifyCleared(Request request) {
        synchronized (lock) {
            // Only the primary reports clears, and never while it is paused.
            return (parent == null || parent.canNotifyCleared(this))
                && request.equals(primaryRequest)
                && primaryState != PAUSED;
        }
    }

    @Override
    public boolean isAnyResourceSet() {
        synchronized (lock) {
            // Both requests must be set before this is called; the constructor sets neither.
            return secondaryRequest.isAnyResourceSet() || primaryRequest.isAnyResourceSet();
        }
    }

    /**
     * Called by the primary or secondary request when it loads successfully.
     */
    @Override
    public void onRequestSucceeded(Request request) {
        synchronized (lock) {
            // A secondary success only records its state; the parent is not told.
            if (request.equals(secondaryRequest)) {
                secondaryState = SUCCESS;
                return;
            }

            primaryState = SUCCESS;
            if (parent != null) {
                // The parent hears of the primary success before the secondary is cleared.
                parent.onRequestSucceeded(this);
            }

            // Clears the secondary request unless it has already completed.
            if (!Status.isComplete(secondaryState)) {
                secondaryRequest.clear();
            }
        }
    }

    /**
     * Called by the primary or secondary request when it fails to load.
     */
    @Override
    public void onRequestFailed(Request request) {
        synchronized (lock) {
            // Only a primary failure reaches the parent; a secondary failure is just recorded.
            if (request.equals(primaryRequest)) {
                primaryState = FAILED;
                if (parent != null) {
                    parent.onRequestFailed(this);
                }
                return;
            }

            secondaryState = FAILED;
        }
    }

    @Override
    public RequestCoordinator getRoot() {
        synchronized (lock) {
            return parent != null ? parent.getRoot() : this;
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            isRestarting = false;
            // States are reset first, so callbacks fired from the clear() calls below see CLEARED
            // rather than PAUSED.
            primaryState = secondaryState = CLEARED;
            secondaryRequest.clear();
            primaryRequest.clear();
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            // Requests already complete keep their final state; only unfinished ones become
            // PAUSED.
            if (!Status.isComplete(secondaryState)) {
                secondaryState = PAUSED;
                secondaryRequest.pause();
            }
            if (!Status.isComplete(primaryState)) {
                primaryState = PAUSED;
                primaryRequest.pause();
            }
        }
    }

    @Override
    public boolean isCleared() {
        synchronized (lock) {
            return primaryState == CLEARED;
        }
    }

    @Override
    public void begin() {
        synchronized (lock) {
            isRestarting = true;
            try {
                // The secondary request starts first unless the primary one already succeeded.
                if (primaryState != SUCCESS
                    && secondaryState != RUNNING) {
                    secondaryState = RUNNING;
                    secondaryRequest.begin();
                }

                // isRestarting is checked again because a clear() reentered during
                // secondaryRequest.begin() sets it to false.
                if (isRestarting && primaryState != RUNNING) {
                    primaryState = RUNNING;
                    primaryRequest.begin();
                }
            } finally {
                // The flag is reset even if either begin() throws.
                isRestarting = false;
            }
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (lock) {
            return primaryState == RUNNING;
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return primaryState == SUCCESS;
        }
    }

    @Override
    public boolean isEquivalentTo(Request other) {
        if (other instanceof DualRequestCoordinator) {
            DualRequestCoordinator thatRequest = (DualRequestCoordinator) other;
            return (primaryRequest == null ? thatRequest.primaryRequest == null :
                primaryRequest.isEquivalentTo(thatRequest.primaryRequest))
                && (secondaryRequest == null ? thatRequest.secondaryRequest == null :
                secondaryRequest.isEquivalentTo(thatRequest.secondaryRequest));
        }
        return false;
    }
}
