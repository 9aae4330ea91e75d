/*
 * Supplies fixed, state-free pieces of Compose UI for an identity-check review screen. Each piece
 * is stored once in a property of a single object, so callers can pass the same slot content
 * instead of building a new lambda on each composition. There are two shapes: RowScope receivers
 * that lay out an optional small icon, a width spacer and a label, and no-argument lambdas wrapped
 * by composableLambdaInstance that draw document tiles, search field decorations and a
 * placeholder. Callers only read the properties and invoke them as content, and nothing is shared
 * or mutated between them, so call order does not matter.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContactPage
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each lambda here is built once and shared, so every caller gets the same instance on every
 * recomposition. None of them capture outside state, which is why all are created with tracked =
 * false. The RowScope ones are plain lambdas: a ComposableLambda passes Kotlin's function casts
 * only as a two-argument function, so it cannot stand for a RowScope.() -> Unit.
 */
internal object `ComposableSingletons$AdminKycManagementComponentKt` {

  /**
   * The key of each composableLambdaInstance below identifies its composition group. Keys must
   * stay distinct within this object, and changing one makes Compose treat the content as a new group.
   */
  val detailsRejectButton: @Composable() (RowScope.() -> Unit) = {
    with(this) {
      // The icon has a null contentDescription, so accessibility services read only the Text
      // beside it. The 4.dp spacer keeps the icon and label apart along the row.
      Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
      )
      Spacer(modifier = Modifier.width(4.dp))
      Text("رفض الطلب")
    }
  }

  /**
   * This one is a bold label with no icon. No color is set, so the Text takes the content color
   * supplied by whatever surrounds it.
   */
  val confirmRejectButton: @Composable() (RowScope.() -> Unit) = {
    with(this) {
      Text("تأكيد الرفض", fontWeight = FontWeight.Bold)
    }
  }

  val idBackTile: @Composable() (() -> Unit) = composableLambdaInstance(
    key = -530815286,
    tracked = false
  ) @Composable {
    // fillMaxSize makes the column take the whole space its parent gives it. Center plus
    // CenterHorizontally then keeps the icon and both labels in the middle, at any tile size the
    // caller picks.
    Column(
      modifier =  Modifier.fillMaxSize(),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Icon(
        imageVector = Icons.Default.ContactPage,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = Color(0xFF38BDF8)
      )
      Spacer(modifier = Modifier.height(4.dp))
      Text("ظهر الهوية (الخلفي)", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
      // The status line is a constant string, not derived from any input, because the lambda takes
      // no parameters.
      Text("تم الفحص ✅", color = Color(0xFF10B981), fontSize = 9.sp)
    }
  } as @Composable() (() -> Unit)

  /**
   * This tile repeats the idBackTile layout with a different icon and title. Its own key gives it
   * its own composition group.
   */
  val idFrontTile: @Composable() (() -> Unit) = composableLambdaInstance(
    key = -2119993567,
    tracked = false
  ) @Composable {
    Column(
      modifier =  Modifier.fillMaxSize(),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Icon(
        imageVector = Icons.Default.CreditCard,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = Color(0xFF38BDF8)
      )
      Spacer(modifier = Modifier.height(4.dp))
      Text("وجه الهوية (الأمامي)", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
      Text("تم الفحص ✅", color = Color(0xFF10B981), fontSize = 9.sp)
    }
  } as @Composable() (() -> Unit)

  val cancelRejectButton: @Composable() (RowScope.() -> Unit) = {
    with(this) {
      // The explicit color overrides the content color the surrounding row would otherwise supply.
      Text("إلغاء", color = Color(0xFF94A3B8))
    }
  }

  val detailsCloseButton: @Composable() (RowScope.() -> Unit) = {
    with(this) {
      Text("إغلاق", fontWeight = FontWeight.Bold)
    }
  }

  val reapproveButton: @Composable() (RowScope.() -> Unit) = {
    with(this) {
      Text("إعادة القبول والتوثيق", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
  }

  val cardRejectButton: @Composable() (RowScope.() -> Unit) = {
    with(this) {
      // The card-sized buttons shrink the icon to 14.dp and the text to 11.sp. This one uses a
      // 2.dp gap where cardApproveButton uses 4.dp.
      Icon(
        imageVector = Icons.Default.Close,
        contentDescription = null,
        modifier = Modifier.size(14.dp)
      )
      Spacer(modifier = Modifier.width(2.dp))
      Text("رفض", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
  }

  val cardApproveButton: @Composable() (RowScope.() -> Unit) = {
    with(this) {
      Icon(
        imageVector = Icons.Default.Check,
        contentDescription = null,
        modifier = Modifier.size(14.dp)
      )
      Spacer(modifier = Modifier.width(4.dp))
      Text("قبول وتوسيع الليمت", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
  }

  val rejectionReasonPlaceholder: @Composable() (() -> Unit) = composableLambdaInstance(
    key = 1668981712,
    tracked = false
  ) @Composable {
    // Color(color = 0xFF64748B) takes a Long whose top byte, 0xFF, is the alpha, so the
    // placeholder text is fully opaque.
    Text("مثال: صورة بطاقة الهوية غير واضحة أو البيانات غير متطابقة...",
        color = Color(color = 0xFF64748B), fontSize = 12.sp)
  } as @Composable() (() -> Unit)

  val searchIcon: @Composable() (() -> Unit) = composableLambdaInstance(
    key = 877963233,
    tracked = false
  ) @Composable {
    // No modifier is passed, so the icon keeps Icon's default size. The tint replaces the local
    // content color.
    Icon(
				imageVector= Icons.Default.Search,
				contentDescription = null,
				tint = Color(0xFF94A3B8)
		)
  } as @Composable() (() -> Unit)

  val detailsApproveButton: @Composable() (RowScope.() -> Unit) = {
    with(this) {
      // The details buttons use 16.dp icons and the default text size, against 14.dp and 11.sp on
      // the card buttons.
      Icon(
				imageVector= Icons.Default.CheckCircle,
				contentDescription = null,
				modifier = Modifier.size(16.dp)
			)
			Spacer(modifier= Modifier.width(4.dp))
			Text("قبول وتوثيق الهوية", fontWeight= FontWeight.Bold)
    }
  }

  val searchPlaceholder: @Composable() (() -> Unit) = composableLambdaInstance(
    key = 2146633312,
    tracked = false
  ) @Composable {
    Text("بحث بالاسم، رقم الهوية، اسم المستخدم، أو الرمز...",
        color = Color(color = 0xFF64748B), fontSize = 12.sp)
  } as @Composable() (() -> Unit)

  val clearSearchIcon: @Composable() (() -> Unit) = composableLambdaInstance(
    key = 1110212442,
    tracked = false
  ) @Composable {
    // This is the only icon in the object with a non-null contentDescription, so screen readers
    // announce it. Every other icon here passes null.
    Icon(
      imageVector = Icons.Default.Clear,
      contentDescription = "مسح",
      tint = Color(0xFF94A3B8)
    )
  } as @Composable() (() -> Unit)

  val selfieTile: @Composable() (() -> Unit) = composableLambdaInstance(
    key = -186251927,
    tracked = false
  ) @Composable {
    Column(
      modifier =  Modifier.fillMaxSize(),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // The tint sets the selfie tile apart from the two ID tiles. Its status line keeps the same
      // 0xFF10B981 color as theirs.
      Icon(
        imageVector = Icons.Default.Face,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = Color(0xFFF59E0B)
      )
      Spacer(modifier = Modifier.height(4.dp))
      Text("صورة السيلفي الشخصية", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
      Text("مطابقة للوجه ✅", color = Color(0xFF10B981), fontSize = 9.sp)
    }
  } as @Composable() (() -> Unit)

  val previewDocumentsButton: @Composable() (RowScope.() -> Unit) = {
    with(this) {
      // This button pairs the card buttons' 14.dp icon and 11.sp bold label with a 4.dp gap.
      Icon(
        imageVector = Icons.Default.Visibility,
        contentDescription = null,
        modifier = Modifier.size(14.dp)
      )
      Spacer(modifier = Modifier.width(4.dp))
      Text("معاينة الوثائق", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
  }
}
