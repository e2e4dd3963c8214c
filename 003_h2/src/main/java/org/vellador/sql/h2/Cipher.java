package org.vellador.sql.h2;

import org.vellador.util.lang.Objects;

/**
 * The file encryption algorithm.
 * 
 */
public enum Cipher {
   /**
    * The AES algorithm.
    * 
    */
   AES("AES"),
   /**
    * The XTEA algorithm.
    * 
    */
   XTEA("XTEA");

   /**
    * Written verbatim after ;CIPHER= in the URL, so it must stay a name H2 accepts. It is read
    * from this field, not from name().
    */
   private String parameterValue;

   private Cipher(String parameterValue) {
      this.parameterValue = Objects.nonNull(parameterValue);
   }

   protected String getParameterValue() {
      return parameterValue;
   }

}
