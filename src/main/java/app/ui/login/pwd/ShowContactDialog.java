/*
 * Handles the forgot-password action by showing an alert that asks the user to contact the author.
 * Its OK button opens the About screen through OpenAboutListener.
 */
package app.ui.login.pwd;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sellara.rolly.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShowContactDialog extends Lambda implements Function1 {
   public final PwdLoginFragment fragment;

   /**
    * Shows nothing when the fragment has no context. Because the context is read a second time, it
    * is null-checked again before the dialog is built; Unit is returned to satisfy Function1.
    */
   public Object invoke(Object value) {
       String it = (String)value;
       if (this.fragment.getContext() != null) {
           Context context = this.fragment.getContext();
           if (context == null) {
               Intrinsics.throwNpe();
               throw null;
           } else {
               (new AlertDialog.Builder(context)).setTitle(android.R.string.dialog_alert_title).setMessage(R.string.please_contact_author).setPositiveButton(android.R.string.ok, new OpenAboutListener(this)).show();
           }
       }

       return Unit.INSTANCE;
   }

   public ShowContactDialog(PwdLoginFragment fragment) {
       super(1);
       this.fragment = fragment;
   }
}
