/*
 * Holds a payment method type together with its description text.
 */
package app.wallet2

import com.melvodex.wallet.model.PaymentMethodType

class PaymentMethod(var type: PaymentMethodType,          // type of payment method
                                             var description: String) {
}
