package com.adyen.services.payment;

/**
 * Adds a single variant name to what AbstractServiceResult already holds.
 */
public class StatusMiniTixResponse extends AbstractServiceResult {
  
  private String variantName;

  /**
   * Returns the variantName.
   * @return the variantName
   */
  public String getVariantName() {
    return variantName;
  }

  /**
   * Sets the variantName.
   * @param variantName the variantName
   */
  public void setVariantName(String variantName) {
    this.variantName = variantName;
  }
  
  
}
