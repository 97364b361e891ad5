// Replaces Fragmentation's global settings (builder().install()); only the exception handler is used
package me.yokeyword.fragmentation;

public final class Fragmentation {
    public static final int NONE = 0, SHAKE = 1, BUBBLE = 2;
    static ExceptionHandler handler;

    public interface ExceptionHandler { void onException(Exception e); }

    public static Builder builder() { return new Builder(); }

    /** A transaction failure goes to the installed handler, else it is thrown. */
    static void handle(RuntimeException e) {
        if (handler == null) throw e;
        handler.onException(e);
    }

    public static final class Builder {
        private ExceptionHandler handler;

        public Builder stackViewMode(int mode) { return this; }

        public Builder debug(boolean debug) { return this; }

        public Builder handleException(ExceptionHandler handler) { this.handler = handler; return this; }

        public void install() { Fragmentation.handler = handler; }
    }
}
