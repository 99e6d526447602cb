// Stand-in for the VaultUnlocked API (not the real one): the outcome of a transaction.
package net.milkbowl.vault2.economy;

public record EconomyResponse(boolean transactionSuccess) {
}
