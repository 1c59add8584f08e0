package club.bramefen.loademup.api.constant;

/**
 * ENUM OF DEPLOYMENT STATES
 */
public enum Environment {

    /**
     * LoadEmUp always reports PRODUCTION from getEnvironment.
     */
    PRODUCTION,
    DEVELOPMENT;

}
