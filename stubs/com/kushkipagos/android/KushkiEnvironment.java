// Stand-in for Kushki's SDK (com.kushkipagos.android), a card-payment service that cannot be had here: the environments a token is asked in.
package com.kushkipagos.android;

/**
 * Only PRODUCTION here, while the SDK also has testing environments.
 */
public enum KushkiEnvironment {
    PRODUCTION
}
