/*
 * Immutable holder for sign-in settings: the constructor stores each argument once and each getter
 * returns it unchanged. Nothing is validated, so null strings or collections pass straight through
 * to callers.
 */
package app.config;

import java.util.Collection;

/**
 * The sign-in setup the auth managers read: the OpenID issuer and client, the scopes, the JP user
 * service and session endpoints with the access features that grant access, and the two messages
 * shown on failure. Built by app.auth.AuthConfigFactory.
 */
public final class AuthConfig {
  private final String issuerUrl;
  private final String clientId;
  private final String redirectUri;
  private final String scope;
  private final String prompt;
  private final String logoutUrl;
  /**
   * The collections are kept as the references passed in and are returned as they are. A caller
   * that later changes a passed collection therefore changes what this object reports.
   */
  private final Collection<String> loggedInScopes;
  private final Collection<String> anonymousScopes;
  private final String productId;
  private final String site;
  private final String userServiceUrl;
  private final String userSessionUrl;
  private final Collection<String> accessFeatures;
  private final String authErrorMessage;
  private final String noConnectionMessage;

  /**
   * Takes fifteen positional parameters, twelve of them String. Swapping two adjacent strings
   * still compiles, so the argument order at every call site must match this list exactly.
   */
  public AuthConfig(String issuerUrl, String clientId, String redirectUri, String scope,
      String prompt, String logoutUrl, Collection<String> loggedInScopes, Collection<String> anonymousScopes,
      String productId, String site, String userServiceUrl, String userSessionUrl,
      Collection<String> accessFeatures, String authErrorMessage, String noConnectionMessage) {
    this.issuerUrl = issuerUrl;
    this.clientId = clientId;
    this.redirectUri = redirectUri;
    this.scope = scope;
    this.prompt = prompt;
    this.logoutUrl = logoutUrl;
    this.loggedInScopes = loggedInScopes;
    this.anonymousScopes = anonymousScopes;
    this.productId = productId;
    this.site = site;
    this.userServiceUrl = userServiceUrl;
    this.userSessionUrl = userSessionUrl;
    this.accessFeatures = accessFeatures;
    this.authErrorMessage = authErrorMessage;
    this.noConnectionMessage = noConnectionMessage;
  }

  /**
   * The getters return the stored values directly, null included.
   */
  public String getIssuerUrl() { return issuerUrl; }
  public String getClientId() { return clientId; }
  public String getRedirectUri() { return redirectUri; }
  public String getScope() { return scope; }
  public String getPrompt() { return prompt; }
  public String getLogoutUrl() { return logoutUrl; }
  public Collection<String> getLoggedInScopes() { return loggedInScopes; }
  public Collection<String> getAnonymousScopes() { return anonymousScopes; }
  public String getProductId() { return productId; }
  public String getSite() { return site; }
  public String getUserServiceUrl() { return userServiceUrl; }
  public String getUserSessionUrl() { return userSessionUrl; }
  public Collection<String> getAccessFeatures() { return accessFeatures; }
  public String getAuthErrorMessage() { return authErrorMessage; }
  public String getNoConnectionMessage() { return noConnectionMessage; }
}
