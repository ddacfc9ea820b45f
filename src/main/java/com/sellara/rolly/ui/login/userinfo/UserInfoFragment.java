/*
 * Shows the signed-in user's avatar, display name and gender as a RecyclerView list, and lets the
 * user change each one. Every screen reads the profile from PreferenceStore.prefs, and a profile
 * counts only when "user_name" is non-null and "id" is non-zero. Row click handlers reach the
 * static "...Of" forwarders, which open dialogs. Choices made there go to updateGender or
 * updateNickName; each runs AuthRepository.updateProfile through AppUtils.runWithFragment, writes
 * all five prefs on success and posts a "user_info_change" Event. The avatar path runs from the
 * storage permission to the gallery (request 0), a temp cache copy, the crop screen (request 2),
 * AvatarUploadTask on the executor and AvatarUploadResultTask on the handler.
 */
package com.sellara.rolly.ui.login.userinfo;

import app.common.media.uri.util.UriPathUtils;
import app.repository.AuthRepository;
import app.repository.PreferenceStore;
import app.ui.userinfo.GenderChoiceListener;
import app.ui.userinfo.EditTextConfirmListener;
import app.ui.userinfo.EditorActionListener;
import app.ui.userinfo.PhotoAlbumChoiceListener;
import app.ui.userinfo.RetrySaveRunnable;
import app.ui.userinfo.RetryTextSaveRunnable;
import app.ui.userinfo.StoragePermissionCallback;
import app.ui.userinfo.UserInfoAdapter;
import app.ui.userinfo.UserInfoAvatarViewHolder;
import app.ui.userinfo.AvatarClickHandler;
import app.ui.userinfo.GenderClickHandler;
import app.ui.userinfo.NickNameClickHandler;
import app.ui.userinfo.UserInfoViewHolder;
import app.ui.helper.AppUtils;
import app.permission.PermissionManager;
import app.permission.dialog.CustomPermissionTask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellara.rolly.App;
import com.sellara.rolly.R;
import com.sellara.rolly.dto.CodeResult;
import com.sellara.rolly.dto.DataResult;
import com.sellara.rolly.dto.Event;
import com.sellara.rolly.dto.Gender;
import com.sellara.rolly.dto.UserInfo;
import com.sellara.rolly.ui.login.userinfo.crop.CropActivity;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the row list, the adapter's RecyclerView and the threads that profile updates use. Posting
 * "user_info_change" rebuilds the rows while the fragment is registered on EventBus.
 */
public final class UserInfoFragment extends Fragment {
  public HashMap viewCache;
  public RecyclerView recycler;
  /**
   * This exact list instance is handed to UserInfoAdapter, and refreshItems clears and refills it
   * in place. The adapter therefore sees new rows once notifyDataSetChanged runs.
   */
  public final ArrayList<Object> items;
  public AuthRepository repository;
  /**
   * Shared application executor; the avatar upload runs on it so the network call stays off the
   * thread that posts results.
   */
  public final ExecutorService executor;
  /**
   * The no-argument Handler binds to the Looper of the thread that constructs the fragment. Upload
   * results and save follow-ups are posted through it to run there.
   */
  public final Handler handler;
  public static final UserInfoFragment.Companion Companion = new UserInfoFragment.Companion(null);

  /**
   * Asks PermissionManager for both external-storage permissions. StoragePermissionCallback
   * receives this fragment and the clicked view and decides what follows.
   */
  public final void requestStoragePermission(View view) {
    PermissionManager manager = PermissionManager.instance;
    // requireNonNull throws when the fragment is not attached to an activity, so this must only
    // run from a live screen.
    FragmentActivity activity = Objects.requireNonNull(this.getActivity());
    FragmentActivity taskActivity = Objects.requireNonNull(this.getActivity());
    String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    StoragePermissionCallback callback = new StoragePermissionCallback(this, view);
    manager.request(activity, new CustomPermissionTask(taskActivity, permissions, "", true, callback));
  }

  /**
   * Request code 0 is the one onActivityResult handles as the picked image.
   */
  public final void openGallery() {
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.setType("image/*");
    this.startActivityForResult(intent, 0);
  }

  /**
   * The loading dialog is created on the calling thread before the upload is queued.
   * AvatarUploadTask later cancels it through AvatarUploadResultTask. The Retry snackbar action
   * also calls this method.
   */
  public final void uploadAvatar() {
    AlertDialog loadingDialog = AppUtils.INSTANCE.createLoadingDialog(this.getContext());
    this.executor.execute(new UserInfoFragment.AvatarUploadTask(this,
        loadingDialog));
  }

  // Request 0 returns the picked image, request 2 the cropped one.
  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // A cancelled pick or crop leaves the temp file and stored profile untouched.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    // Any other request code falls through to the super call without local handling.
    switch (requestCode) {
      case 0:
        if (data != null) {
          Uri uri = data.getData();
          if (uri != null) {
            Context context = Objects.requireNonNull(this.getContext());
            // Resolves the picked content Uri to a file path so the image can be copied as a plain
            // File.
            String path = UriPathUtils.getPathFromUri(context, uri);

            File file = new File(path);
            // The fixed name inside the external cache dir is the same one AvatarUploadTask reads,
            // so both refer to one file. Overwrite is true, so each new pick replaces the previous
            // copy. deleteOnExit only removes it when the process's JVM exits.
            File outFile = new File(context.getExternalCacheDir(), "rolly_avatar_temp");
            outFile.deleteOnExit();
            FilesKt.copyTo(file, outFile, true, 8192);
            // The crop screen receives a file Uri for the copy, not the gallery's original Uri.
            Uri fileUri = Uri.fromFile(outFile);
            CropActivity.Companion launcher = CropActivity.Companion;
            Context cropContext = Objects.requireNonNull(this.getContext());
            Intent cropIntent = launcher.newIntent(cropContext, fileUri);
            this.startActivityForResult(cropIntent, 2);
          }
        }
        break;
      // The returned Intent is not read here; the upload reads the same temp file that was given
      // to the crop screen.
      case 2:
        AlertDialog loadingDlg = AppUtils.INSTANCE.createLoadingDialog(this.getContext());
        this.executor.execute(new UserInfoFragment.AvatarUploadTask(this,
            loadingDlg));
    }

    // Only reached for RESULT_OK, because the early return skips it for cancelled results.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  @Nullable
  public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Registration is paired with the unregister in onDestroyView, so events only arrive while the
    // recycler exists.
    EventBus.getDefault().register(this);
    View view = inflater.inflate(R.layout.fragment_user_info, container, false);
    this.recycler = view.findViewById(R.id.recycler);
    // Filling items before creating the adapter means the first layout already shows the rows.
    this.refreshItems();
    this.recycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
    this.recycler.setAdapter(new UserInfoAdapter(this.items));
    return view;
  }

  @Override
  public void onDestroyView() {
    EventBus.getDefault().unregister(this);
    super.onDestroyView();
    this._$_clearFindViewByIdCache();
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public final void onEvent(@NotNull Event e) {
    // The hashCode switch only narrows the choice; each case confirms with equals. If "Logout"
    // arrives with no activity attached, control falls into the next case, whose equals check
    // fails, so nothing happens.
    String key = e.getKey();
    switch (key.hashCode()) {
      case -2013462102:
        if (key.equals("Logout")) {
          Activity activity = this.getActivity();
          if (activity != null) {
            activity.finish();

            return;
          }
        }
      case 445292013:
        if (key.equals("user_info_change")) {
          // The event's data only needs to be non-null; the rows are rebuilt from prefs, not from
          // the posted UserInfo. That works because the editor's apply has already updated the
          // in-memory values before the post.
          if (e.getData() != null) {
            this.refreshItems();
            RecyclerView.Adapter adapter = this.recycler.getAdapter();
            if (adapter != null) {
              adapter.notifyDataSetChanged();
              return;
            }
          }
        }
    }
  }

  /**
   * Rebuilds items in a fixed order: a Float entry, then the avatar, nick_name and gender rows.
   * Row positions are therefore 1 to 3. Without a profile, the avatar and name values are null and
   * the gender shows "unset".
   */
  public final void refreshItems() {
    String name = PreferenceStore.prefs.getString("user_name", null);
    String avatar = PreferenceStore.prefs.getString("avatar", null);
    String nickName = PreferenceStore.prefs.getString("nick_name", null);
    int gender = PreferenceStore.prefs.getInt("gender", 0);
    long id = PreferenceStore.prefs.getLong("id", 0L);
    UserInfo info;
    if (name != null && id != 0L) {
      info = new UserInfo(id, name, gender, avatar, nickName);
    } else {
      info = null;
    }

    this.items.clear();
    ArrayList<Object> list = this.items;
    list.add(0.0F);
    String title = this.getString(R.string.avatar);
    String key = "avatar";
    String value;
    if (info != null) {
      value = info.getAvatar();
    } else {
      value = null;
    }

    AvatarClickHandler avatarBinder = new AvatarClickHandler(this);
    list.add(new UserInfoAvatarViewHolder.AvatarModel(key, title, value, avatarBinder));
    title = this.getString(R.string.display_name);
    key = "nick_name";
    if (info != null) {
      value = info.getNickName();
    } else {
      value = null;
    }

    NickNameClickHandler nickNameBinder = new NickNameClickHandler(this);
    list.add(new UserInfoViewHolder.UserInfoModel(key, title, value, nickNameBinder));
    title = this.getString(R.string.gender);
    key = "gender";
    // Prefs are read a second time for the gender row. The values match the first read unless
    // prefs changed in between.
    name = PreferenceStore.prefs.getString("user_name", null);
    avatar = PreferenceStore.prefs.getString("avatar", null);
    nickName = PreferenceStore.prefs.getString("nick_name", null);
    gender = PreferenceStore.prefs.getInt("gender", 0);
    id = PreferenceStore.prefs.getLong("id", 0L);
    UserInfo current = null;
    if (name != null && id != 0L) {
      current = new UserInfo(id, name, gender, avatar, nickName);
    }

    // The codes map 1 to male and 2 to female; 0 or any other value shows "unset". For example, a
    // stored 2 shows the female string.
    if (current != null) {
      switch (current.getGender()) {
        case 1:
          value = this.getString(R.string.male);
          break;
        case 2:
          value = this.getString(R.string.female);
          break;
        default:
          value = this.getString(R.string.unset);
      }
    } else {
      value = this.getString(R.string.unset);
    }

    GenderClickHandler genderBinder = new GenderClickHandler(this);
    list.add(new UserInfoViewHolder.UserInfoModel(key, title, value, genderBinder));
  }

  @SuppressLint("InflateParams")
  public final void showNickNameDialog(View view) {
    LayoutInflater inflater = this.getLayoutInflater();
    // A null root is passed because the dialog, not a parent view, owns this layout; the
    // SuppressLint annotation covers that.
    View layout = inflater.inflate(R.layout.edit_nick_name, null);
    AppCompatEditText editText = layout.findViewById(R.id.nick_name);
    // EditTextConfirmListener and EditorActionListener both receive the EditText, so the OK button
    // and the keyboard action each submit the typed name.
    AlertDialog dialog = (new AlertDialog.Builder(view.getContext()))
        .setTitle(this.getString(R.string.set_display_name))
        .setView(layout).setPositiveButton(this.getString(android.R.string.ok),
            new EditTextConfirmListener(this, editText))
        .setNegativeButton(android.R.string.cancel, null).create();

    String name = PreferenceStore.prefs.getString("user_name", null);
    String avatar = PreferenceStore.prefs.getString("avatar", null);
    String nickName = PreferenceStore.prefs.getString("nick_name", null);
    int gender = PreferenceStore.prefs.getInt("gender", 0);
    long id = PreferenceStore.prefs.getLong("id", 0L);
    UserInfo info;
    if (name != null && id != 0L) {
      info = new UserInfo(id, name, gender, avatar, nickName);
    } else {
      info = null;
    }

    String value;
    if (info != null) {
      value = info.getNickName();
    } else {
      value = null;
    }

    // Pre-fills the stored nickname, or null when there is no profile. The dialog still opens in
    // that case.
    editText.setText(value);
    editText.setOnEditorActionListener(new EditorActionListener(this, dialog, editText));
    dialog.show();
  }

  public final void showGenderDialog(View view) {
    String name = PreferenceStore.prefs.getString("user_name", null);
    String avatar = PreferenceStore.prefs.getString("avatar", null);
    String nickName = PreferenceStore.prefs.getString("nick_name", null);
    int gender = PreferenceStore.prefs.getInt("gender", 0);
    long id = PreferenceStore.prefs.getLong("id", 0L);
    UserInfo info;
    if (name != null && id != 0L) {
      info = new UserInfo(id, name, gender, avatar, nickName);
    } else {
      info = null;
    }

    // With no profile no dialog appears. The item order unset, male, female makes each index equal
    // the stored gender code, so a stored 1 pre-checks "male".
    if (info != null) {
      CharSequence[] genders = new CharSequence[]{this.getString(R.string.unset), this.getString(R.string.male), this.getString(R.string.female)};
      (new AlertDialog.Builder(view.getContext()))
          .setSingleChoiceItems(genders, info.getGender(), new GenderChoiceListener(this))
          .show();
    }
  }

  /**
   * Returns without a request when there is no profile or the chosen gender equals the stored one.
   */
  public final void updateGender(@Gender int gender) {
    String name = PreferenceStore.prefs.getString("user_name", null);
    String avatar = PreferenceStore.prefs.getString("avatar", null);
    String nickName = PreferenceStore.prefs.getString("nick_name", null);
    int preGender = PreferenceStore.prefs.getInt("gender", 0);
    long id = PreferenceStore.prefs.getLong("id", 0L);
    UserInfo user;
    if (name != null && id != 0L) {
      user = new UserInfo(id, name, preGender, avatar, nickName);
    } else {
      user = null;
    }

    if (user != null) {
      if (gender == user.getGender()) {
        return;
      }
      AlertDialog dialog = AppUtils.INSTANCE.createLoadingDialog(this.getContext());

      final class UpdateGenderRequest extends Lambda implements Function0 {
        @Override
        public Object invoke() {
          // updateProfile always takes both fields, so the current nickname is resent unchanged
          // alongside the new gender.
          return UserInfoFragment.this.repository.updateProfile(user.getNickName(), gender);
        }

        public UpdateGenderRequest() {
          super(0);
        }
      }

      final class UpdateGenderCallback extends Lambda implements Function1 {
        @Override
        public Object invoke(Object p1) {
          CodeResult it = (CodeResult) p1;
          if (dialog != null) {
            dialog.cancel();
          }

          // On success the whole profile is written back, not just gender, and the change event
          // triggers the list refresh. apply updates the in-memory prefs at once, so that refresh
          // already reads the new value.
          if (it.isSuccess()) {
            user.setGender(gender);
            SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
            editor.putString("user_name", user.getName());
            editor.putString("nick_name", user.getNickName());
            editor.putLong("id", user.getId());
            editor.putString("avatar", user.getAvatar());
            editor.putInt("gender", user.getGender());
            editor.apply();
            EventBus.getDefault().post(new Event("user_info_change", user));
          }

          // Posted on success and on failure alike. RetrySaveRunnable gets the outcome and the
          // requested gender to act on.
          UserInfoFragment.this.handler.post(new RetrySaveRunnable(UserInfoFragment.this, it.isSuccess(), gender));
          return Unit.INSTANCE;
        }

        public UpdateGenderCallback() {
          super(1);
        }
      }

      // Pairs the background request with its callback; the callback receives the CodeResult from
      // updateProfile.
      AppUtils.INSTANCE.runWithFragment(this, this.handler, new UpdateGenderRequest(), new UpdateGenderCallback(), 0L);
    }
  }

  public final void updateNickName(Editable text) {
    String name = PreferenceStore.prefs.getString("user_name", null);
    String avatar = PreferenceStore.prefs.getString("avatar", null);
    String nickName = PreferenceStore.prefs.getString("nick_name", null);
    int gender = PreferenceStore.prefs.getInt("gender", 0);
    long id = PreferenceStore.prefs.getLong("id", 0L);
    UserInfo user;
    if (name != null && id != 0L) {
      user = new UserInfo(id, name, gender, avatar, nickName);
    } else {
      user = null;
    }

    if (user != null) {
      // isBlank rejects empty and whitespace-only text such as "  ". Other text is saved as typed,
      // including leading or trailing spaces.
      if (text == null || StringsKt.isBlank(text)) {
        return;
      }

      String newNickName = text.toString();
      // An unchanged name, such as entering the stored "Ann" again, sends no request.
      if (Objects.equals(newNickName, user.getNickName())) {
        return;
      }

      AlertDialog dialog = AppUtils.INSTANCE.createLoadingDialog(this.getContext());

      final class UpdateNickNameRequest extends Lambda implements Function0 {
        @Override
        public Object invoke() {
          // The new nickname is sent with the stored gender, so gender is not changed by this
          // request.
          return UserInfoFragment.this.repository.updateProfile(newNickName, user.getGender());
        }

        public UpdateNickNameRequest() {
          super(0);
        }
      }

      final class UpdateNickNameCallback extends Lambda implements Function1 {
        @Override
        public Object invoke(Object p1) {
          CodeResult it = (CodeResult) p1;
          if (dialog != null) {
            dialog.cancel();
          }

          if (it.isSuccess()) {
            user.setNickName(newNickName);
            SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
            editor.putString("user_name", user.getName());
            editor.putString("nick_name", user.getNickName());
            editor.putLong("id", user.getId());
            editor.putString("avatar", user.getAvatar());
            editor.putInt("gender", user.getGender());
            editor.apply();
            EventBus.getDefault().post(new Event("user_info_change", user));
          }

          // RetryTextSaveRunnable receives the outcome and the original Editable, so the typed
          // text stays available after a failure.
          UserInfoFragment.this.handler.post(new RetryTextSaveRunnable(UserInfoFragment.this, it.isSuccess(), text));
          return Unit.INSTANCE;
        }

        public UpdateNickNameCallback() {
          super(1);
        }
      }

      AppUtils.INSTANCE.runWithFragment(this, this.handler, new UpdateNickNameRequest(), new UpdateNickNameCallback(), 0L);
    }
  }

  /**
   * The only item is the photo album; choosing it is handled by PhotoAlbumChoiceListener.
   */
  public static final void showAvatarDialog(UserInfoFragment fragment, View view) {
    CharSequence[] sources = new CharSequence[]{fragment.getString(R.string.photo_album)};
    (new AlertDialog.Builder(view.getContext())).setItems(sources, new PhotoAlbumChoiceListener(fragment))
        .show();
  }

  /**
   * Receives the upload result on the handler thread.
   */
  public final void onAvatarUploaded(DataResult<String> it) {
    if (it.isSuccess()) {
      String name = PreferenceStore.prefs.getString("user_name", null);
      String avatar = PreferenceStore.prefs.getString("avatar", null);
      String nickName = PreferenceStore.prefs.getString("nick_name", null);
      int gender = PreferenceStore.prefs.getInt("gender", 0);
      long id = PreferenceStore.prefs.getLong("id", 0L);
      UserInfo user;
      if (name != null && id != 0L) {
        user = new UserInfo(id, name, gender, avatar, nickName);
      } else {
        user = null;
      }

      if (user == null) {
        return;
      }

      // The string returned by the upload becomes the stored avatar. If no profile exists, the
      // result is dropped without saving anything.
      user.setAvatar(it.getData());
      SharedPreferences.Editor editor = PreferenceStore.prefs.edit();
      editor.putString("user_name", user.getName());
      editor.putString("nick_name", user.getNickName());
      editor.putLong("id", user.getId());
      editor.putString("avatar", user.getAvatar());
      editor.putInt("gender", user.getGender());
      editor.apply();
      EventBus.getDefault().post(new Event("user_info_change", user));
    } else {
      // Retry uploads the same temp file again, without picking or cropping.
      Snackbar.make(this.recycler, R.string.save_failed, Snackbar.LENGTH_LONG)
          .setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
              uploadAvatarOf(UserInfoFragment.this);
            }
          }).setActionTextColor(Color.YELLOW).show();
    }
  }

  /**
   * Empties viewCache when it has been created; onDestroyView calls it.
   */
  public void _$_clearFindViewByIdCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }

  }

  /**
   * Capacity 10 is only the list's initial size. The repository and executor are shared instances,
   * and the handler binds to the constructing thread.
   */
  public UserInfoFragment() {
    this.items = new ArrayList<>(10);
    this.repository = AuthRepository.instance;
    this.executor = App.Companion.getExecutor();
    this.handler = new Handler();
  }

  /**
   * Static forwarders; each calls the matching instance method on the given fragment with only the
   * arguments that method takes.
   */
  public static final void updateGenderOf(UserInfoFragment param, int gender) {
    param.updateGender(gender);
  }

  public static final void updateNickNameOf(UserInfoFragment param, Editable text) {
    param.updateNickName(text);
  }

  public static final void onAvatarUploadedOf(UserInfoFragment param, DataResult result) {
    param.onAvatarUploaded(result);
  }

  public static final void showNickNameDialogOf(UserInfoFragment param, View view, UserInfoViewHolder.UserInfoModel model) {
    param.showNickNameDialog(view);
  }

  public static final void uploadAvatarOf(UserInfoFragment param) {
    param.uploadAvatar();
  }

  public static final void showGenderDialogOf(UserInfoFragment param, View view, UserInfoViewHolder.UserInfoModel model) {
    param.showGenderDialog(view);
  }

  public static final void openGalleryOf(UserInfoFragment param) {
    param.openGallery();
  }

  public static final void requestStoragePermissionOf(UserInfoFragment param, View view, UserInfoAvatarViewHolder.AvatarModel model) {
    param.requestStoragePermission(view);
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
    }

    @NotNull
    public final UserInfoFragment newInstance() {
      return new UserInfoFragment();
    }
  }

  /**
   * Runs on the executor. A missing temp file gives a DataResult(0, null) result without calling
   * the repository. Otherwise the upload runs synchronously on the executor thread and the result
   * is posted to the fragment's handler.
   */
  public static final class AvatarUploadTask implements Runnable {
    public final UserInfoFragment fragment;
    public final AlertDialog dialog;

    @Override
    public final void run() {
      // Takes the cache dir from the App instance, not the fragment's context, so it does not
      // depend on the fragment still being attached. The file name matches the copy made in
      // onActivityResult.
      File outFile = new File(App.Companion.getInstance().getExternalCacheDir(), "rolly_avatar_temp");
      if (!outFile.exists()) {
        this.fragment.handler.post(new UserInfoFragment.AvatarUploadResultTask(this, new DataResult(0, null)));
        return;
      }

      DataResult<String> it = this.fragment.repository.uploadAvatar(outFile);
      if (it.isSuccess()) {
        // Only a successful upload schedules deletion, and only for JVM exit. A failed upload
        // keeps the file, so Retry can send it again without re-picking.
        outFile.deleteOnExit();
      }

      this.fragment.handler.post(new UserInfoFragment.AvatarUploadResultTask(this, it));
    }

    public AvatarUploadTask(UserInfoFragment fragment, AlertDialog dialog) {
      this.fragment = fragment;
      this.dialog = dialog;
    }
  }

  /**
   * Runs on the handler's thread. It closes the loading dialog before handing the result to
   * onAvatarUploaded, so the dialog is gone whether the result is a success or a failure.
   */
  public static final class AvatarUploadResultTask implements Runnable {
    public final AvatarUploadTask task;
    public final DataResult result;

    @Override
    public final void run() {
      Dialog dialog = this.task.dialog;
      if (dialog != null) {
        dialog.cancel();
      }

      onAvatarUploadedOf(this.task.fragment, this.result);
    }

    public AvatarUploadResultTask(AvatarUploadTask task, DataResult result) {
      this.task = task;
      this.result = result;
    }
  }
}
