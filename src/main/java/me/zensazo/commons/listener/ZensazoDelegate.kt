/*
 * Joins the initialization, connectivity and transmission callbacks so one object can receive all
 * of them.
 */
package me.zensazo.commons.listener

interface ZensazoDelegate : ZensazoInitializationListener, ZensazoConnectivityListener, ZensazoTransmissionListener
