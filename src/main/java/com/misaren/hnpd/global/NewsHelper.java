/*
 * Stores and reads the cached news list for one channel. insertNews parses a JSON array of objects
 * into string maps with Gson and writes each one into tb_news_info. On a "refresh" load it first
 * removes that channel's old rows. getNewsList reads the rows back for a channel, latest
 * FINAL_CHECK_TIME first, in the map form NewsListAdapter expects.
 */
package com.misaren.hnpd.global;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 新闻栏目工具类
 */
public class NewsHelper {
    /**
     * 将某个栏目的新闻列表保存至本地数据库
     *
     * @param loadType 刷新类型(刷新(refresh)、加载更多(more))
     * @param channelId 栏目ID
     * @param jsonData 接口返回的json数据字符串
     */
    public static void insertNews(Context context, String loadType, String channelId, String jsonData) {
        LinkedList<HashMap<String, String>> newslist = null;
        try {
            // A TypeToken keeps the full generic type, which erasure would lose, so Gson builds
            // HashMap<String, String> items and not generic maps.
            Type listType = new TypeToken<LinkedList<HashMap<String, String>>>() {}.getType();
            Gson gson = new Gson();
            newslist = gson.fromJson(jsonData, listType);
        } catch (Exception ex) {
            Log.e("NewsHelper", "新闻列表json数据解析失败", ex);
        }

        // A null or empty list changes nothing, so a refresh that returns no items keeps the old
        // rows.
        if (newslist != null && newslist.size() > 0) {
            MySQLHelper mySQLHelper = new MySQLHelper(context);

            // Any loadType other than "refresh", such as "more", skips the delete and adds to the
            // stored rows.
            if ("refresh".equals(loadType)) { //清空原有数据，重新插入
                mySQLHelper.executeSQL("delete from tb_news_info where CHANNEL_ID=?", new String[]{channelId});
            }

            HashMap<String, String> map = null;
            // REPLACE INTO replaces a row whose ID already exists, so an item loaded twice is
            // stored once.
            String sql = "REPLACE INTO tb_news_info ( ID,CHANNEL_ID,CHANNEL_NAME,TITLE,TYPE,FINAL_CHECK_TIME,THUMB_URL,ARTICLE_ABSTRACT)  VALUES (?,?,?,?,?,?,?,? )";
            for(int i = 0, len = newslist.size(); i < len; i++) {
                map = newslist.get(i);
                // CHANNEL_ID comes from the argument, not the JSON, so rows are filed under the
                // channel that was asked for.
                String[] param = new String[]{
                        map.get("ID"),
                        channelId,
                        map.get("CHANNEL_NAME"),
                        map.get("TITLE"),
                        map.get("TYPE"),
                        map.get("FINAL_CHECK_TIME"),
                        map.get("THUMB_URL"),
                        map.get("ARTICLE_ABSTRACT")
                };
                // Each row goes through its own executeSQL, which opens and closes the database
                // per item.
                mySQLHelper.executeSQL(sql, param);
            }
        }
    }

    /**
     * 从本地数据库查询新闻
     *
     * @param channelId
     * @return
     */
    public static ArrayList<HashMap<String, String>> getNewsList(Context context, String channelId) {
        //从本地数据库查询数据（以发布时间降序）
        MySQLHelper mySQLHelper = new MySQLHelper(context);
        // FINAL_CHECK_TIME is a text column, so the descending order compares strings.
        return mySQLHelper.getRecords("select * from tb_news_info where CHANNEL_ID=? order by FINAL_CHECK_TIME desc",
                new String[]{channelId});
    }
}
