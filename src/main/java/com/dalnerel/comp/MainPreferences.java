package com.dalnerel.comp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over the "zheInfo" preferences file; initPreferences must run before any getter or
 * setter, since both fields stay null until then.
 */
public class MainPreferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    Context cont;

    @SuppressLint("CommitPrefEdits")
    public void initPreferences(Context context) {
        this.cont = context;
        preferences = context.getSharedPreferences("zheInfo",
                Context.MODE_PRIVATE);
        // One editor is kept for the object's life and every setter reuses it, committing
        // synchronously right after its put.
        editor = preferences.edit();
    }

    public void setMCode(String mCode) {
        editor.putString("mCode", mCode);
        editor.commit();
    }

    public String getMCode() {
        return preferences.getString("mCode", "");
    }

    public void setAdCode(String adCode) {
        editor.putString("adCode", adCode);
        editor.commit();
    }

    public String getAdCode() {
        return preferences.getString("adCode", "");
    }

    public void setMiPushAlias(String aliasName) {
        editor.putString("mAlias", aliasName);
        editor.commit();
    }

    public String getMiPushAlias() {
        // Unlike the other string keys, an unset alias reads back as "all", not an empty string.
        return preferences.getString("mAlias", "all");
    }

    public void setPopMobile(String popMobile) {
        editor.putString("popMobile", popMobile);
        editor.commit();
    }

    public String getPopMobile() {
        return preferences.getString("popMobile", "");
    }

    /**
     * 设置搜索词记录，空字符串清空记录
     *
     * @param newWord
     */
    public void setSearchWord(String newWord) {
        // An empty word clears the whole history; a null word throws here.
        if (newWord.equals("")) {
            editor.putString("mSearchWordHistory", "");
            editor.commit();
        } else {
            String wordHistory = getSearchWord();
            String newHistory = "";
            if (wordHistory.equals("")) {
                // 无记录情况下存储
                newHistory = newWord;
            } else {
                // History is one comma-joined string, newest first, so a word that itself holds a
                // comma is split into several entries on the next read.
                String[] wordList = wordHistory.split(",");
                newHistory = newWord;
                // 新词在前，最多保留前8条旧记录，去掉与新词重复的
                for (int i = 0; i < 8 && i < wordList.length; i++) {
                    if (!newWord.equals(wordList[i])) {
                        newHistory += "," + wordList[i];
                    }
                }
            }
            editor.putString("mSearchWordHistory", newHistory);
            editor.commit();
        }
    }

    /**
     * 获取搜索词记录
     */
    public String getSearchWord() {
        return preferences.getString("mSearchWordHistory", "");
    }

    /**
     * 获取性别，默认0
     */
    public int getUserSex() {
        return preferences.getInt("mUserSex", 0);
    }

    /**
     * 设置性别
     */
    public void setUserSex(int sex) {
        editor.putInt("mUserSex", sex);
        editor.commit();
    }

    /**
     * 获取PreDate
     */
    public String getPreDate() {
        return preferences.getString("mPreDate", "");
    }

    /**
     * 设置PreDate
     */
    public void setPreDate(String preDate) {
        editor.putString("mPreDate", preDate);
        editor.commit();
    }

    /**
     * 设置收藏产品
     * @param productId
     * @param actClass 1=添加，其他=删除
     */
    public void setCollectProduct(String productId,int actClass) {
        String cValue=getCollectProduct();
        // Ids are stored as ",id" pieces, so "a,b" becomes ",b,a" after adding a then b; removing
        // first keeps an id from being listed twice. The trailing comma makes only a whole id match.
        cValue=(cValue+",").replace(","+productId+",",",");
        cValue=cValue.substring(0, cValue.length()-1);

        if(actClass==1){//添加
            // Any actClass other than 1 only removes.
            cValue=","+productId+cValue;
        }
        // The string is kept to 300 characters, cut before the first id that would not fit whole.
        if(cValue.length()>300){
            cValue=cValue.substring(0, cValue.lastIndexOf(",", 300));
        }
        editor.putString("mCProduct", cValue);
        editor.commit();
    }
    /**
     * 获取收藏产品
     */
    public String getCollectProduct() {
        return preferences.getString("mCProduct", "");
    }


    /**
     * 设置主页显示模式
     */
    public void setIndexShowClass(int indexShowClass) {
        editor.putInt("mIndexShowClass",indexShowClass);
        editor.commit();
    }

    /**
     * 获取主页显示模式，默认1
     */
    public int getIndexShowClass() {
        return preferences.getInt("mIndexShowClass", 1);
    }
}
