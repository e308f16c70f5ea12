package com.adyen.services.payment;

import java.util.Arrays;

/**
 * Represents a group of transaction response fields concerning the 3D-secure<br>
 * transactions.
 * 
 */
@SuppressWarnings("serial")
public class ThreeDSecureData {

  private String directoryResponse;
  private String authenticationResponse;
  /** Transaction ID of the payment transaction. */
  private byte[] xid;
  /** PA token value. */
  private byte[] cavv;
  /** Algorithm used to create the cavv */
  private String cavvAlgorithm;
  /** ECI (e-commerce indicator). */
  private String eci;

  public String getCavvAlgorithm() {
    return cavvAlgorithm;
  }

  public void setCavvAlgorithm(String cavvAlgorithm) {
    this.cavvAlgorithm = cavvAlgorithm;
  }

  /**
   * Returns the directory response.
   * 
   * @return the directory response.
   */
  public String getDirectoryResponse() {
    return directoryResponse;
  }

  /**
   * Sets the directory response.
   * @param directoryResponse the directory response
   */
  public void setDirectoryResponse(String directoryResponse) {
    this.directoryResponse = directoryResponse;
  }

  /**
   * Returns the authentication response.
   * @return response from the card holder's bank.
   */
  public String getAuthenticationResponse() {
    return authenticationResponse;
  }

  /**
   * Sets the authentication response.
   * @param authenticationResponse bank response
   */
  public void setAuthenticationResponse(String authenticationResponse) {
    this.authenticationResponse = authenticationResponse;
  }

  /**
   * Returns the xid.
   * 
   * @return the transaction id.
   */
  public byte[] getXid() {
    return xid;
  }

  /**
   * Sets the transaction id.
   * @param xid the transaction id
   */
  public void setXid(byte[] xid) {
    // The array is stored as given, not copied. Later changes by the caller also change this
    // object's equals and hashCode results.
    this.xid = xid;
  }

  /**
   * Returns the cavv.
   * @return the PA token value
   */
  public byte[] getCavv() {
    return cavv;
  }

  /**
   * Sets the cavv.
   * @param cavv the PA Token value.
   */
  public void setCavv(byte[] cavv) {
    // Stored as given, not copied, just like xid.
    this.cavv = cavv;
  }

  /**
   * Returns the eci.
   * 
   * @return eci value
   */
  public String getEci() {
    return eci;
  }

  /**
   * Sets the eci.
   * @param eci the eci response.
   */
  public void setEci(String eci) {
    this.eci = eci;
  }

  @Override
  public String toString() {
    // Arrays.toString prints the bytes as a list, so {1, 2} shows as [1, 2] and a null array shows
    // as null. cavvAlgorithm is not printed.
    return "ThreeDSecureData[dirResp=" + directoryResponse + ",authResp=" + authenticationResponse + ",xid=" + Arrays.toString(xid) + ",cavv=" + Arrays.toString(cavv) + ",eci=" + eci + "]";
  }

  /**
   * Arrays.hashCode hashes by content, to match Arrays.equals in equals. A null field or array
   * adds 0. cavvAlgorithm is not part of the hash.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 0;
    result = prime * result + ((authenticationResponse == null) ? 0 : authenticationResponse.hashCode());
    result = prime * result;
    result = prime * result + Arrays.hashCode(cavv);
    result = prime * result + ((directoryResponse == null) ? 0 : directoryResponse.hashCode());
    result = prime * result + ((eci == null) ? 0 : eci.hashCode());
    result = prime * result + Arrays.hashCode(xid);
    return result;
  }

  /**
   * getClass is compared, so an instance of a subclass is never equal to a ThreeDSecureData. Two
   * null fields count as equal. The byte arrays are compared by content. cavvAlgorithm is not
   * compared.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ThreeDSecureData other = (ThreeDSecureData) obj;
    if (authenticationResponse == null) {
      if (other.authenticationResponse != null)
        return false;
    }
    else if (!authenticationResponse.equals(other.authenticationResponse))
      return false;
    if (!Arrays.equals(cavv, other.cavv))
      return false;
    if (directoryResponse == null) {
      if (other.directoryResponse != null)
        return false;
    }
    else if (!directoryResponse.equals(other.directoryResponse))
      return false;
    if (eci == null) {
      if (other.eci != null)
        return false;
    }
    else if (!eci.equals(other.eci))
      return false;
    if (!Arrays.equals(xid, other.xid))
      return false;
    return true;
  }
}
