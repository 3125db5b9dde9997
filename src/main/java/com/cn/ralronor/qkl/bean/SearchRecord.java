/*
 * Pairs an IM search result with the id, name and portrait of the conversation's target. Each
 * field is set separately through its setter and stays null until then, so the uri can remain null
 * when no portrait is known.
 */
package com.cn.ralronor.qkl.bean;

import android.net.Uri;

import io.rong.imlib.model.SearchConversationResult;

/**
 * A conversation whose messages match a search, with its target's name and portrait.
 */
public class SearchRecord {

    private SearchConversationResult result;

    /** IM target id. */
    private String id;

    private String name;

    private Uri uri;

    public SearchConversationResult getResult() {
        return result;
    }

    public void setResult(SearchConversationResult result) {
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
