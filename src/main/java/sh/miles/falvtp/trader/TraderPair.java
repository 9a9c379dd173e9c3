/*
 * Pairs a trader's state with the location it trades at.
 */
package sh.miles.falvtp.trader;

public record TraderPair(FalvtpTrader who, Trader where) {}
