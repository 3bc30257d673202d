/*
 * Serializable BaseJunk subclass adding nothing beyond the inherited data, count and flag.
 */
package com.renrolin.boost.clean.junk.model;

import java.io.Serializable;

public final class JunkPlaceholder extends BaseJunk
   implements Serializable
{
  
}
