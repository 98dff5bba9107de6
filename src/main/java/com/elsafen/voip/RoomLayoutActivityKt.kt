/*
 * Exposes a private log tag through getTag, which PtoPCallBuilder's companion uses.
 */
@file:JvmName("RoomLayoutActivityKt")
@file:JvmMultifileClass

package com.elsafen.voip

private val tag = "RoomLayoutActivity"

fun getTag(): String = tag
