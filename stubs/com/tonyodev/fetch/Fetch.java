/* Stand-in for the Fetch download library that the Vungle SDK brings (com.tonyodev.fetch), for builds and tests without it: a class name the Vungle adapter's required-class check looks for. */
package com.tonyodev.fetch;

public class Fetch {
}
