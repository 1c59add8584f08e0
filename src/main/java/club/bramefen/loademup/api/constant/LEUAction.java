/*
 * Actions a jar may declare; LEUFile treats ALL and NONE as wildcards.
 */
package club.bramefen.loademup.api.constant;

public enum LEUAction {

    LOAD(),
    UNLOAD(),
    RELOAD(),
    ENABLE(),
    DISABLE(),
    ALL(),
    NONE();

    LEUAction() {
    }
}
