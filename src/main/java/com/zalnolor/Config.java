/*
 * Holds the shared constants that Main reads: the loader delay, the texts shown in dialogs and
 * toasts, and the web, page, offline-asset and mail addresses it opens.
 */
package com.zalnolor;

public class Config {
	/**
	 * In milliseconds; Main passes it to loader, so the progress dialog closes about 7 seconds
	 * after it is shown.
	 */
	public static final int duration= 7000 ;
	public static final String drawable="R.drawable.";
	public static final String chargement = "Chargement de la page...";
	
	public static final String fbGroupSimple="fb://page/100000000000001";
	public static final String fbGroup="https://www.facebook.com/pg/100000000000001";
	public static final String urlOffLine = "file:///android_asset/offline.html";
	/**
	 * Main appends a section key to this prefix, so "vie" loads .../m/annonce/vie.
	 */
	public static final String urlMaster="http://annonces.example/m/annonce/";
	public static final String error_internet="Merci de vérifier votre connexion internet" ;
	public static final String mailAddress = "contact@mail.example";
	public static final String subject = "[i-commIOUC] :  ";
	public static final String sendMail = "Envoi du mail";
}
