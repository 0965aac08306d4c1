package ui.hover.image;

/** Where the image loader may take an http(s) image from. */
public enum NetworkPolicy {
    /** Memory or disk cache first, the network otherwise (the default). */
    CACHE_OR_NET,
    /** Only the caches; never the network. */
    ONLY_CACHE,
    /** Always the network (the result is still cached). */
    ONLY_NET
}
