/*
 * Applies the result of the domain refresh to BtsowSite.
 */
package cn.norvofen.lovelybt.crawler;

import java.util.List;

import io.reactivex.functions.Consumer;

final class LinkListConsumer implements Consumer<List<String>> {
    public static final LinkListConsumer INSTANCE = new LinkListConsumer();

    private LinkListConsumer() {}

    @Override
    public final void accept(List<String> list) {
        // 取第一个链接作为新的首页地址
        if (list != null && !list.isEmpty()) {
            BtsowSite.INSTANCE.setBaseUrl(list.get(0));
        }
        // Prints the base URL in effect, which is the old one when the list was null or empty.
        System.out.println(BtsowSite.INSTANCE.getBaseUrl());
    }
}
