// Stand-in for the comScore streaming SDK (not served by any registry here): the advertisement
// types that the app passes to StreamingTag.
package com.comscore.streaming;

public enum AdType {
    /**
     * Holds only the value the app passes, while the SDK's enum has more.
     */
    LinearOnDemandMidRoll
}
