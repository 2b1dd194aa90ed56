/*
 * Event type carrying the id of a deleted local chat message.
 */
package com.prinora.domain

import app.core2.Event

class DidDeleteLocalChatMessage(val chatMessageId: String): Event
