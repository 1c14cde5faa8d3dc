package me.zensazo.commons.propagation

/**
 * A list of configurations that can be used to match a certain network environment.
 */
enum class PropagationProfile(val params: PropagationProfileParams) {

    /** Select this in case your app will operate in network conditions that cannot
     * be described by any of the other presets.
     */
    Standard(PropagationProfileParams(
        100,
        86400,
        15000,
        200,
        50
    )),

    /** Select this for environments like a stadium, or a small shopping mall. */
    HighDensityEnvironment (PropagationProfileParams(
        50,
        3600,
        10000,
        50,
        50
    )),

    /** Select this for environments like confined rural areas, where the topology of the
     * network is small and sparse. */
    SparseEnvironment (PropagationProfileParams(
        100,
        302400,
        10000,
        250,
        50
    )),

    /** Select this for environments where large batches of messages need to be sent
     * regularly in a period of time that can span for a couple days. */
    LongReach (PropagationProfileParams(
        250,
        604800,
        15000,
        1000,
        50
    )),

    /** Select this for environments where a relatively small amount of messages need to be
     * sent and confirmed every few minutes. */
    ShortReach (PropagationProfileParams(
        50,
        1800,
        10000,
        50,
        50
    ))
}
