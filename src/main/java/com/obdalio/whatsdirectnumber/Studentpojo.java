/*
 * Holds one row's name, country code, number and pkg as package-private fields.
 */
package com.obdalio.whatsdirectnumber;

public class Studentpojo {
    String nm;
    String cc;
    String no;
    String pkg;
}
