/*
 * Keeps the doctor's member list in memory, backed by the local Member table, and tells registered
 * MemberListListener observers about it. loadMembers reads the table. fetchMembers downloads the
 * list from the server, replaces the whole table and swaps in the new list. addMember and
 * removeMember change one row and then the list. Database work runs on the io scheduler, while
 * list updates and notifications run on the main thread. hasMember queries the table directly on
 * the caller's thread and ignores the in-memory list.
 */
package com.telberio.doctor.memberlist;

import android.content.Context;
import android.text.TextUtils;

import com.telberio.doctor.MyApplication;
import com.telberio.doctor.retrofit.entities.ListMemberRB;
import com.telberio.doctor.retrofit.interfaces.MemberService;
import com.telberio.doctor.sortedlist.PinyinComparator;
import com.telberio.doctor.sortedlist.PinyinUtil;
import com.lidroid.xutils.exception.BaseException;
import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.observer.BaseObservable;
import com.galdarel.zkyutils.net.RetrofitClient;
import com.galdarel.zkyutils.utils.LogUtils;
import com.galdarel.zkyutils.utils.ToastUtils;

import green.dao.jpdoctor.Member;
import green.dao.jpdoctor.MemberDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Singleton.
 */
public class MemberManager extends BaseObservable<MemberListListener> {

    /**
     * Created lazily by getInstance.
     */
    private static MemberManager instance;
    static final String TAG = MemberManager.class.getSimpleName();

    /**
     * Used only to show error toasts.
     */
    final Context context;
    /**
     * Empty until loadMembers or fetchMembers delivers a list. addMember and removeMember change
     * this list in place, and listeners get this same object.
     */
    List<Member> members = new ArrayList<Member>();

    private MemberManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static MemberManager getInstance(Context context) {
        if (instance == null) {
            instance = new MemberManager(context);
        }
        return instance;
    }

    /**
     * Reads the database on the calling thread, so it reflects a removeMember only after that
     * delete has run on the io thread.
     */
    public boolean hasMember(String memberId) {
        Member member = MyApplication.app.getDaoSession().getMemberDao().queryBuilder().where(MemberDao.Properties.Id.eq(memberId)).build().unique();
        return member != null;
    }

    public void loadMembers() {
        // The table is read on the io thread; a null or empty result is passed on unsorted.
        Observable<List<Member>> membersInLocalObservable = Observable.create((Observable.OnSubscribe<List<Member>>) (subscriber) -> {
            LogUtils.d(TAG, "call currentThread:" + Thread.currentThread().getName());
            List<Member> members = MyApplication.app.getDaoSession().getMemberDao().loadAll();
            if (members != null && members.size() > 0) {
                Collections.sort(members, new PinyinComparator());
            }
            subscriber.onNext(members);
        });
        // Errors from the local load are ignored, so listeners then hear nothing.
        Subscriber<List<Member>> subscriber = new Subscriber<List<Member>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<Member> members) {
                // The list object is replaced, so listeners holding an older list will not see
                // later in-place changes.
                MemberManager.this.members = members;
                notifyMembersLoaded();
            }
        };
        membersInLocalObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * 从网络获取members；
     */
    public void fetchMembers() {
        // parseMembers runs inside flatMap on the io thread and writes the table before the list
        // reaches the main thread.
        RetrofitClient.forUrl(BaseApplication.serverUrl).create(MemberService.class).getMemberListByObservable(MyApplication.app.getCurrentUser().getToken()).flatMap((Func1<ListMemberRB, Observable<List<Member>>>) (ListMemberRB response) -> {
            LogUtils.d(TAG, "call currentThread:" + Thread.currentThread().getName());
            return parseMembers(response);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((members) -> {
                    MemberManager.this.members = members;
                    notifyMembersChanged();
                }, (Throwable e) -> {
                    ToastUtils.show(context, e.getMessage());
                });
    }

    /**
     * 在记录中删除这个member；
     * <p/>
     * 只涉及本地数据库和memberList操作
     */
    public void removeMember(String memberId) {
        // The row is deleted on the io thread; the list changes and listeners are told afterwards
        // on the main thread, where listeners read the list.
        Observable.create((Observable.OnSubscribe<Object>) (subscriber) -> {
            MyApplication.app.getDaoSession().getMemberDao()
                    .queryBuilder()
                    .where(MemberDao.Properties.Id.eq(memberId))
                    .buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
            // The value is ignored; onNext only triggers the list change.
            subscriber.onNext(null);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object o) -> {
                    // Every entry whose id, as a string, equals memberId is removed; e.g. "42"
                    // matches a Long id of 42.
                    if (!members.isEmpty()) {
                        for (Iterator<Member> iterator = members.iterator(); iterator.hasNext();) {
                            Member next = iterator.next();
                            if (next.getId().toString().equals(memberId)) {
                                iterator.remove();
                            }
                        }
                    }
                    notifyMembersChanged();
                }, (Throwable e) -> {
                    ToastUtils.show(context, e.getMessage());
                });
    }

    /**
     * 本地把这个member加入列表；
     * <p/>
     * 涉及本地数据库和memberList操作
     */
    public void addMember(final Member member) {
        // Inserts (or replaces, when already bound) into the database on the io thread, then, on
        // the main thread where listeners read the list, re-sorts the list so it stays in pinyin
        // order.
        Observable.create((Observable.OnSubscribe<Object>) (subscriber) -> {
            MyApplication.app.getDaoSession().getMemberDao().insertOrReplace(member);
            subscriber.onNext(null);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Object o) -> {
                    // Any entry with the same id is dropped first, so adding member 7 twice leaves
                    // one entry for 7 before the sort.
                    for (Iterator<Member> iterator = members.iterator(); iterator.hasNext();)
                        if (iterator.next().getId().equals(member.getId())) iterator.remove();
                    members.add(member);
                    Collections.sort(members, new PinyinComparator());
                    notifyMembersChanged();
                }, (Throwable e) -> {
                    ToastUtils.show(context, e.getMessage());
                });
    }

    /**
     * 把网络请求获取的members转存到本地数据库
     */
    private Observable<List<Member>> parseMembers(final ListMemberRB response) {
        // Conversion, sorting and database writes all happen while this is subscribed, on the io
        // thread.
        return Observable.create((Observable.OnSubscribe<List<Member>>) (subscriber) -> {
            LogUtils.d(TAG, "call currentThread:" + Thread.currentThread().getName());
            if (!response.isSuccess()) {
                subscriber.onError(new BaseException(response.getMsg()));
            } else {
                List<ListMemberRB.ListMember> data = response.data;
                List<Member> members = new ArrayList<Member>(data.size());
                for (int i = 0; i < data.size(); i++) {
                    Member member = new Member();
                    // The server id string is parsed into the Long key that removeMember later
                    // compares in string form.
                    member.setId(Long.valueOf(data.get(i).id));
                    member.setName(data.get(i).name);
                    member.setAvatar(data.get(i).avatar_thumbnail);
                    member.setHxId(data.get(i).huanxin_username);
                    this.assignInitialLetter(member);
                    members.add(member);
                }
                Collections.sort(members, new PinyinComparator());
                MemberDao memberDao = MyApplication.app.getDaoSession().getMemberDao();
                // The table is cleared first, so members missing from the response also disappear
                // locally.
                memberDao.deleteAll();
                memberDao.insertOrReplaceInTx(members);
                subscriber.onNext(members);
            }
        });
    }

    /**
     * 根据Member.name计算首字母，并赋值到Member.initial.
     * <p/>
     * 结果需要保证是大写英文字母，如果匹配不了，出现非大写英文，一律归类为'#'；
     */
    public void assignInitialLetter(Member member) {
        // Only the first character of the name is converted, and only the first character of its
        // pinyin is kept, in upper case. For example, a result starting with "z" gives "Z", while
        // one starting with a digit gives "#".
        String name = member.getName();
        if (TextUtils.isEmpty(name)) {
            member.setInitial("#");
        } else {
            // 暂时只关心首字母
            try {
                String initial = PinyinUtil.getPinyin(name.substring(0, 1)).substring(0, 1).toUpperCase();
                // 1. 如果不是英文字母
                if (!initial.matches("[A-Z]")) {
                    member.setInitial("#");
                } else {
                    member.setInitial(initial);
                }
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
                member.setInitial("#");
            }

        }
    }

    /**
     * Each observers entry yields null once its listener is gone, and those entries are skipped;
     * the rest receive the shared list itself.
     */
    final void notifyMembersLoaded() {
        for (int i = 0; i < observers.size(); i++) {
            MemberListListener listener = observers.get(i).get();
            if (listener != null)
                listener.onMembersLoaded(members);
        }
    }

    /**
     * Same as notifyMembersLoaded, but calls onMembersChanged after a fetch, add or remove.
     */
    final void notifyMembersChanged() {
        for (int i = 0; i < observers.size(); i++) {
            MemberListListener listener = observers.get(i).get();
            if (listener != null)
                listener.onMembersChanged(members);
        }
    }
}
