/*
 * Defines three shared string constants, one action name and two parameter keys, so every caller
 * uses the same exact values.
 */
package com.renvebex.ExceptionCollector;

public class ExceptionCollector
{
    public static final String ActionSendException = "com.renvebex.ExceptionCollector.sendException" ;
    public static final String ParameterSendExceptionFileName = "fileName" ;
    public static final String ParameterSendExceptionPackageName = "packageName" ;
}
