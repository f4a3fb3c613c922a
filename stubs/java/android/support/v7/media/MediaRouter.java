// Stand-in for the support-v7 mediarouter library (android.support.v7.media, not served by any
// registry here): only the route a device is known by.
package android.support.v7.media;

public final class MediaRouter {

    private MediaRouter() {
    }

    public static class RouteInfo {

        private final String mName;

        /** A route for a device of this name (the library builds these from its route providers). */
        public RouteInfo(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }
}
