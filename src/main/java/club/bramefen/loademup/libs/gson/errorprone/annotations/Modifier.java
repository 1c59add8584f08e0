package club.bramefen.loademup.libs.gson.errorprone.annotations;

/**
 * Names Java modifiers for annotation arguments, as Var does with FINAL.
 */
public enum Modifier {
  /** See {@link java.lang.reflect.Modifier#PUBLIC}. */
  PUBLIC,

  /** See {@link java.lang.reflect.Modifier#PROTECTED}. */
  PROTECTED,

  /** See {@link java.lang.reflect.Modifier#PRIVATE}. */
  PRIVATE,

  /** See {@link java.lang.reflect.Modifier#ABSTRACT}. */
  ABSTRACT,

  /**
   * java.lang.reflect.Modifier has no DEFAULT constant, so there is no link here.
   */
  DEFAULT,

  /** See {@link java.lang.reflect.Modifier#STATIC}. */
  STATIC,

  /** See {@link java.lang.reflect.Modifier#FINAL}. */
  FINAL,

  /** See {@link java.lang.reflect.Modifier#TRANSIENT}. */
  TRANSIENT,

  /** See {@link java.lang.reflect.Modifier#VOLATILE}. */
  VOLATILE,

  /** See {@link java.lang.reflect.Modifier#SYNCHRONIZED}. */
  SYNCHRONIZED,

  /** See {@link java.lang.reflect.Modifier#NATIVE}. */
  NATIVE,

  STRICTFP;
}
