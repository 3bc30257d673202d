// Stand-in for the Kuklu SDK's base native ad (one-letter name as the app calls it).
package com.kuklu.nativeads;

public abstract class d {
}
