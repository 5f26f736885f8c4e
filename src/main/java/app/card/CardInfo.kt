/*
 * Immutable holder pairing a card ID with whether that card is enabled.
 */
package app.card

class CardInfo(val enabled: Boolean, val cardId: String)
