package cn.norvofen.lovelybt.crawler;

/**
 * 爬取内容接口
 */
public interface Provider {

}
