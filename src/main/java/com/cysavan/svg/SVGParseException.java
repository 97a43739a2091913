/*
 * Unchecked exception that carries an underlying parse failure as its cause.
 */
package com.cysavan.svg;

public class SVGParseException extends RuntimeException {
   public SVGParseException(Throwable throwable) {
      super(throwable);
   }
}
