/*
 * Immutable holder for an ad's name, description, weight, token and category, each set once in the
 * constructor.
 */
package app.ads2;

public final class AdMetadata {
  public final String name;
  public final String description;
  public final Integer weight;
  public final String token;
  public final String category;

  /**
   * Arguments come as name, weight, description, category, token, which is not the field order, so
   * callers must match by position.
   */
  public AdMetadata(String name, Integer weight, String description, String category, String token) {
    this.name = name;
    this.description = description;
    this.category = category;
    this.token = token;
    this.weight = weight;
  }

  public final String getToken() {
    return token;
  }
}
