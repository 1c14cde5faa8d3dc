package me.zensazo.di

import me.zensazo.ZensazoDeviceCapabilities
import me.zensazo.ZensazoInitialization
import me.zensazo.ZensazoSession
import me.zensazo.ZensazoTransmission

/** Everything the public entry forwards. */
interface ZensazoController : ZensazoInitialization, ZensazoTransmission, ZensazoDeviceCapabilities, ZensazoSession
