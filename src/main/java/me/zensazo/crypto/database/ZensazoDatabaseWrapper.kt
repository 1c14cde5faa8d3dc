package me.zensazo.crypto.database

/** Holds the one database of the SDK for the stores that share it. */
class ZensazoDatabaseWrapper(val database: ZensazoDatabase)
