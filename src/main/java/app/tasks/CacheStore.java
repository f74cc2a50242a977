/*
 * Declares a string-keyed cache: fetch, read and release resources, create URL requests with rules
 * and a handler, listen for changes, and clear or reset.
 */
package app.tasks;

import handling.ResultHandler;

import listeners.ChangeListener;

import requests.RequestHandle;

import resources.CachedResource;

import runtime.RequestRules;

public interface CacheStore {
    CachedResource getResource(String key);
    RequestHandle createRequest(String url, RequestRules rules, ResultHandler handler);
    void release(CachedResource resource);
    void addListener(ChangeListener listener);
    void clear();
    Object get(String key);
    void reset();
}
