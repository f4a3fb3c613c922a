/*
 * Models one page of multimedia items from the API as nested holders. Multimedias wraps a Page, a
 * Page wraps a list of Item, and each Item carries its fields plus a Sign whose firma is reached
 * through getSign().getFirma(). The classes expose getters only, so every value comes from
 * deserialization.
 */
package com.sytenex.apiclient.model;

import java.util.List;

/**
 * Página de multimedias de la API: {"page":{"items":[...]}}. Retrofit la rellena con Gson.
 */
public class Multimedias extends APIResponse {

    /**
     * Gson leaves this null when the JSON has no page key, so check it before calling getItems.
     */
    private Page page;

    public Page getPage() {
        return page;
    }

    public static class Page {
        /**
         * Null, not an empty list, when items is absent from the JSON.
         */
        private List<Item> items;

        public List<Item> getItems() {
            return items;
        }

        public static class Item {
            private String id;
            private String contentType;
            private String title;
            private String shortTitle;
            private String longTitle;
            private String imageSEO;
            private String foot;
            private String duration;
            /**
             * Nested object; getSign() returns null when the item has no sign, so
             * getSign().getFirma() needs a null check first.
             */
            private Sign sign;

            public String getId() {
                return id;
            }

            public String getContentType() {
                return contentType;
            }

            public String getTitle() {
                return title;
            }

            public String getShortTitle() {
                return shortTitle;
            }

            public String getLongTitle() {
                return longTitle;
            }

            public String getImageSEO() {
                return imageSEO;
            }

            public String getFoot() {
                return foot;
            }

            public String getDuration() {
                return duration;
            }

            public Sign getSign() {
                return sign;
            }
        }

        public static class Sign {
            private String firma;

            public String getFirma() {
                return firma;
            }
        }
    }
}
