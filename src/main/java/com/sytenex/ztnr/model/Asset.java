/*
 * Asset couples a fixed identity (id, language, content type, consumer level) with an optional
 * endpoint set at construction and a url that callers fill in later through setUrl. Constructors
 * without a language default to Language.ES, and those without an endpoint leave it null. Equality
 * and hashing look only at the four identity fields, so changing the url never moves an Asset
 * within a hash-based collection.
 */
package com.sytenex.ztnr.model;

public class Asset {
    private final String id;
    private final Language language;
    private ContentType mContentType;
    private Consumer mConsumer;
    private final String endpoint;
    private String url;

    public Asset(String id, Language language, ContentType contentType, Consumer consumer) {
        this.id = id;
        this.language = language;
        mContentType = contentType;
        mConsumer = consumer;
        endpoint = null;
    }

    public Asset(String id, ContentType contentType, Consumer consumer) {
        this.id = id;
        this.language = Language.ES;
        mContentType = contentType;
        mConsumer = consumer;
        endpoint = null;
    }

    public Asset(String id, Language language, ContentType contentType, Consumer consumer, String endpoint){
        this.id = id;
        this.language = language;
        mContentType = contentType;
        mConsumer = consumer;
        this.endpoint = endpoint;
    }

    public Asset(String id, ContentType contentType, Consumer consumer, String endpoint){
        this.id = id;
        this.language = Language.ES;
        mContentType = contentType;
        mConsumer = consumer;
        this.endpoint = endpoint;
    }

    /**
     * Compares id by value, where two null ids count as equal, and compares the three enum fields
     * by reference, which is enough because each enum constant is a single instance. Because
     * getClass is checked rather than instanceof, an instance of a subclass is never equal to a
     * plain Asset.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Asset asset = (Asset) o;

        if (id != null ? !id.equals(asset.id) : asset.id != null) return false;
        if (language != asset.language) return false;
        if (mContentType != asset.mContentType) return false;
        return mConsumer == asset.mConsumer;

    }

    /**
     * Combines the same four fields as equals using the usual multiply-by-31 scheme, with a null
     * field adding 0, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (mContentType != null ? mContentType.hashCode() : 0);
        result = 31 * result + (mConsumer != null ? mConsumer.hashCode() : 0);
        return result;
    }

    /**
     * toString returns the lowercase code rather than the constant name, so concatenating EN into
     * a string gives "en".
     */
    public enum Language {
        ES("es"),
        EN("en"),
        CA("ca");

        private String name;

        Language(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public String getId() {
        return id;
    }

    public Language getLanguage() {
        return language;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public Consumer getConsumer() {
        return mConsumer;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
