/*
 * Error handler for BtsowSite's domain refresh; it only prints the stack trace and leaves baseUrl
 * unchanged.
 */
package cn.norvofen.lovelybt.crawler;

import io.reactivex.functions.Consumer;

final class ErrorConsumer implements Consumer<Throwable> {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {}

    @Override
    public final void accept(Throwable t) {
        t.printStackTrace();
    }
}
