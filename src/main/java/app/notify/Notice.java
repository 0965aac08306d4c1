/*
 * Notice type whose nested Channel enum lists two values, INSTANT and MAIL.
 */
package app.notify;

public interface Notice {
	
    public static enum Channel { //方案
    	
        INSTANT,
        MAIL;
    } 

}
