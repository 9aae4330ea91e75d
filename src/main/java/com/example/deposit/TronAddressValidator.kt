/*
 * Checks a TRON address after trimming it, returning the first failed rule in order: empty, no
 * leading 'T', length not 34, or a character outside the Base58 alphabet; it also builds random
 * samples that pass.
 */
package com.example.deposit

// Strict TRON address validator (length 34 Base58)
object TronAddressValidator {
    private const val BASE58_ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz"

    fun validate(address: String): ValidationResult {
        val trimmed = address.trim()

        if (trimmed.isEmpty()) {
            return ValidationResult(false, "عنوان المحفظة مطلوب")
        }
        if (!trimmed.startsWith("T")) {
            return ValidationResult(false, "يجب أن يبدأ عنوان TRON بحرف 'T'")
        }
        if (trimmed.length != 34) {
            return ValidationResult(false, "طول عنوان TRON يجب أن يكون 34 حرفاً تماماً (الحالي: ${trimmed.length})")
        }
        // The length check comes first, so this loop always sees exactly 34 characters.
        for (ch in trimmed) {
            if (ch !in BASE58_ALPHABET) {
                return ValidationResult(false, "العنوان يحتوي على محارف غير صالحة في Base58: '$ch'")
            }
        }
        return ValidationResult(true)
    }

    /**
     * The leading 'T' plus 33 alphabet characters gives 34, so every sample passes validate.
     */
    fun generateValidSampleAddress(): String {
        val chars = (1..33).map { BASE58_ALPHABET.random() }
        return "T" + chars.joinToString("")
    }

    data class ValidationResult(val isValid: Boolean, val errorMessage: String? = null)
}
