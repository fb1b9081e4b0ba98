/*
 * Carries one mutable id string, with data-class equality and copy.
 */
package com.garleza.app.goute.entity

data class AddQaMsg(
    var id: String
)
