/*
 * Serializable holder for an alias, a tag set and a PushInfo, all null until their setters run;
 * toString prints each one.
 */
package com.renvivex.library.push.model;

import com.renvivex.library.push.internal.PushInfo;

import java.io.Serializable;
import java.util.Set;

public class OperationResult implements Serializable {
    private String alias;
    /**
     * Stores the caller's set by reference, so later changes to that set show here.
     */
    private Set<String> tags;
    private PushInfo pushInfo;

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "OperationResult{" +
                "mAlias='" + alias + '\'' +
                ", mTags=" + tags +
                ", pushInfo=" + pushInfo +
                '}';
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public void setPushInfo(PushInfo pushInfo) {
        this.pushInfo = pushInfo;
    }
}
