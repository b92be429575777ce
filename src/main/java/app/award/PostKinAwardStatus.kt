/*
 * Holds a mutable payer count and reward amount, with equality, hashing and string form based on
 * their values.
 */
package app.award

class PostKinAwardStatus {
    var numberOfPayer = 0
    var amountOfReward = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is PostKinAwardStatus
                && numberOfPayer == other.numberOfPayer
                && amountOfReward == other.amountOfReward
    }

    override fun hashCode(): Int {
        // Combines both fields as numberOfPayer*31+amountOfReward, so 2 payers and a reward of 10
        // hash to 72.
        return numberOfPayer * 31 + amountOfReward
    }

    override fun toString(): String {
        return "PostKinAwardStatus(numberOfPayer=$numberOfPayer, amountOfReward=$amountOfReward)"
    }

}
