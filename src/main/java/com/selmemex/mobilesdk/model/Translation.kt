/*
 * Holds one translation's name, description and legal description, any of which may be null, and
 * can be serialized both with kotlinx and as java.io.Serializable. The equals, hashCode and
 * toString overrides all use Commons Lang builders over the same three fields, so equal instances
 * hash alike.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder

@Serializable
data class Translation(
    val name: String?,
    val description: String?,
    val descriptionLegal: String?
) : java.io.Serializable {

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        // A null other fails this check, so equals(null) returns false.
        if (other !is Translation) {
            return false
        }
        // Destructuring goes by constructor order, so reordering the properties would pair the
        // wrong fields.
        val (name1, description1, descriptionLegal1) = other
        return EqualsBuilder().append(name, name1).append(description, description1)
            .append(descriptionLegal, descriptionLegal1).isEquals
    }

    override fun hashCode(): Int {
        return HashCodeBuilder().append(name).append(description).append(descriptionLegal).toHashCode()
    }

    override fun toString(): String {
        return ToStringBuilder(this).append("name", name)
            .append("description", description)
            .append("descriptionLegal", descriptionLegal)
            .toString()
    }
}
