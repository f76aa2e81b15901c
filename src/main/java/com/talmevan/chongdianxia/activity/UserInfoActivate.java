/*
 * Shows a fixed service agreement of ten sections in a scrolling list and lets the user accept or
 * decline it. initdata builds each section as a Content object in allContent, and the inner
 * Adapter turns each one into a row with a title and a body. Back and decline both just close the
 * screen. Accept opens UserInfoActivate_ChangeUserInfo with request code 800; when that screen
 * returns result code 100, this one hands 666 to its own caller and closes. The view fields are
 * filled by findviewWithId, so that method has to run before initListener and initdata use them.
 */
package com.talmevan.chongdianxia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmevan.chongdianxia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 激活时同意协议
 */

public class UserInfoActivate extends BaseActivity implements View.OnClickListener {
    /**
     * These views are assigned only in findviewWithId and are null until then, so initListener and
     * initdata depend on that lookup having run first.
     */
    ImageView back;
    ListView userinfoactivate_listview;
    Button userinfoactivate_noagree, userinfoactivate_agree;

    /**
     * Holds the agreement sections in display order, and the adapter reads this list directly.
     * initdata appends to it without clearing it, so a second call would show all ten sections
     * twice.
     */
    List<Content> allContent = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout whose ids findviewWithId looks up; findViewById returns null for those
        // ids if it runs before this call.
        setContentView(R.layout.userinfoactivate);

        initview();
    }

    @Override
    public void findviewWithId() {
        back = (ImageView) findViewById(R.id.back);
        userinfoactivate_listview = (ListView) findViewById(R.id.userinfoactivate_listview);
        userinfoactivate_noagree = (Button) findViewById(R.id.userinfoactivate_noagree);
        userinfoactivate_agree = (Button) findViewById(R.id.userinfoactivate_agree);
    }

    @Override
    public void initListener() {
        // All three clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        back.setOnClickListener(this);
        userinfoactivate_noagree.setOnClickListener(this);
        userinfoactivate_agree.setOnClickListener(this);
    }

    @Override
    public void initdata() {

        // The first section has an empty title, so getView hides its title view and this opening
        // paragraph shows as body text only.
        Content Content1 = new Content();
        Content1.title = "";
        Content1.content = "在您注册成为“充电侠”的用户之前，请您认真阅读本用户使用协议。您必须完全同意以下所有条款，方能成为会员。\n  ";

        Content Content2 = new Content();
        Content2.title = "第一条、会员服务条款的确认和接纳 ";
        Content2.content = "1.1  您应当仔细阅读本协议条款并按照页面上的提示完成全部的注册程序。您在注册程序过程中选择“同意”选项即表示您自愿与“充电侠”达成协议，同意完全接受本协议项下的全部条款，愿意承担相应的用户义务，并成为“充电侠”用户。\n" +
                "1.2  为方便联系您以解决各项事宜，请您注册时使用本人有效手机号码作为账号；您应当对该账号进行的所有活动和事件承担法律责任。\n" +
                "1.3  “充电侠”会员服务协议和公告将会随时更新，且不再另行通知。您在使用“充电侠”所提供的各项服务之前，应仔细阅读会员服务协议和公告。如您不同意更新后的服务协议或公告，您可以停止或取消使用“充电侠”所提供的服务；您一旦使用“充电侠”服务，即视为您已了解并完全同意会员服务协议的各项内容，包括“充电侠”对服务协议所做的修改。\n";


        Content Content3 = new Content();
        Content3.title = "第二条、注册信息";
        Content3.content = "2.1 “充电侠”账号（即“充电侠”用户ID）的所有权归属于“充电侠”，您完成注册申请手续后，可获得“充电侠”账号的使用权。注册时您应提供及时、详尽及准确的个人资料，并有义务不断更新注册资料，以符合及时、详尽、准确的要求。所有原始键入的资料将认定为注册资料。因注册资料不真实而引起的问题，及该问题引发的后果，“充电侠”不承担任何责任。\n" +
                "2.2  因系统服务将涉及在线支付，适用于您与商户间发生的包括但不限于服务纠纷、付款错误、退款等情况，为方便及时联系与您确认，“充电侠”强烈要求您使用真实的手机号码、身份证号码进行账号注册。\n" +
                "2.3  “充电侠”提示您请勿将账号、密码转让、出售或借予他人使用，若您授权他人使用账号，对被授权人在该账户下实施的所有行为您须承担全部责任。\n" +
                "2.4  您在注册“充电侠”账号，使用“充电侠”产品或服务，访问“充电侠”网页，或参加促销活动等类似情形时，“充电侠”将会自动收集您的个人身份识别资料且不再另行通知您。这些资料将会用于改进并优化为您提供的服务及网页内容。\n";

        Content Content4 = new Content();
        Content4.title = "第三条、用户隐私制度";
        Content4.content = "3.1  我们承诺：对您的个人信息的隐私和安全将给予特别保护。访问这些个人信息的权限仅限于需要进行此类访问以完成其工作的人员。在未经访问者授权同意的情况下，不会将访问者的个人资料泄露给第三方。但以下情况除外，且不承担任何法律责任：  \n" +
                "(1)  只有透露用户个人资料，才能提供其所要求的产品和服务；\n" +
                "(2)  由于您将用户密码告知他人或与他人共享注册账户，由此导致的任何个人资料泄露。\n" +
                "(3)  根据有关的法律法规要求；或根据执法单位之要求或为公共之目的向相关单位提供个人资料。\n" +
                "(4)  由于计算机2000年问题、黑客攻击、计算机病毒侵入或发作、因政府管制而造成的暂时性关闭等影响网络正常经营之不可抗力而造成的个人资料泄露、丢失、被盗用或被篡改等。\n" +
                "(5)  为免除访问者在生命、身体或财产方面之急迫危险。  \n" +
                "(6)  为维护“充电侠”的合法权益；\n" +
                "(7)  其余“充电侠”有理由公开的情形。\n" +
                "此外，用户同意若发现任何非法使用用户账号或安全漏洞的情况，应当立即通告。\n";


        Content Content5 = new Content();
        Content5.title = "第四条、使用规则";
        Content5.content = "4.1. 您在使用“充电侠”服务时，必须遵守中华人民共和国相关法律法规的规定，不得利用本服务进行任何违法或不正当的活动，包括但不限于下列行为：\n" +
                "（1）上载、展示、张贴、传播或以其他方式传达含有下列内容之一的信息：\n" +
                "1）反对宪法所确定的基本原则的；\n" +
                "2）危害国家安全，泄露国家秘密，颠覆国家政权，破坏国家统一的；\n" +
                "3）损害国家荣誉和利益的；\n" +
                "4）煽动民族仇恨、民族歧视、破坏民族团结的；\n" +
                "5）破坏国家宗教政策，宣扬邪教和封建迷信的；\n" +
                "6）散布谣言，扰乱社会秩序，破坏社会稳定的；\n" +
                "7）散布淫秽、色情、赌博、暴力、凶杀、恐怖或者教唆犯罪的；\n" +
                "8）侮辱或者诽谤他人，侵害他人合法权利的；\n" +
                "9）含有虚假、有害、胁迫、侵害他人隐私、骚扰、侵害、中伤、粗俗、猥亵或其它道德上令人反感的内容；\n" +
                "10）含有中国法律、法规、规章、条例以及任何具有法律效力之规范所限制或禁止的其它内容的；\n" +
                "（2）不得为任何非法目的而使用网络服务系统；\n" +
                "（3）不得利用“充电侠”服务从事以下活动：\n" +
                "1）未经允许，进入计算机信息网络或者使用计算机信息网络资源的；\n" +
                "2）未经允许，对计算机信息网络功能进行删除、修改或者增加的；\n" +
                "3）未经允许，对进入计算机信息网络中存储、处理或者传输的数据和应用程序进行删除、修改或增加的；\n" +
                "4）故意制作、传播计算机病毒等破坏性程序的；\n" +
                "5）其他危害计算机信息网络安全的行为。\n" +
                "4.2  因您违反本协议或相关服务条款的规定，导致或产生的任何第三方主张的索赔、要求或损失，包括合理的律师费在内，您同意对“充电侠”及其合作公司、关联公司做出赔偿，并使之免受损害。对此，“充电侠”有权根据您的行为性质，采取包括但不限于删除发布的信息内容、限制使用、暂停使用许可、终止服务、注销 “充电侠”账号、追究法律责任等措施。对恶意注册“充电侠”账号或利用“充电侠”账号进行违法活动，扰乱、骚扰、欺骗其他用户以及其他违反本协议的行为，“充电侠”有权注销其账号。同时，“充电侠”将会协助相关部门开展调查活动。\n" +
                "4.3  您不得将“充电侠”服务任何部分或基于“充电侠”服务之使用或获得，进行复制、拷贝、出售、转售或用于任何其他目的。\n" +
                "4.4  您须对自己在使用“充电侠”服务过程中的行为承担法律责任。您承担法律责任的形式包含但不限于：直接对受到侵害者进行赔偿，以及在“充电侠”因您的行为遭受行政处罚或导致侵权损害赔偿后，给予“充电侠”等额的赔偿。\n";


        Content Content6 = new Content();
        Content6.title = "第五条、服务内容";
        Content6.content = "5.1  “充电侠”网络服务的具体内容由“充电侠”根据实际情况提供。\n" +
                "5.2  除非本服务协议另有其他明示规定，“充电侠”推出的新产品、新功能、新服务，均受到本服务协议之规范。\n" +
                "5.3  为使用本服务，您必须经有提供互联网接入服务法律资格的第三方以进入国际互联网，并自行支付相关服务费用。此外，您必须自行配备及负责与国际互联网连线所需之一切必要装备，包括但不限于计算机、数据机或其它存取装置。\n" +
                "5.4  鉴于网络服务的特殊性，您知悉且同意“充电侠”无需事先通知，有权随时变更、中断或终止部分或全部网络服务（包括收费网络服务）。“充电侠”对网络服务是否存在中断可能性，以及网络服务的及时性、安全性、准确性均不作保证。\n" +
                "5.5  “充电侠”将定期或不定期地对提供网络服务的平台或相关的设备进行检修或者维护，您知悉并同意因此类情况而造成的网络服务（包括收费网络服务）在合理时间内的中断， “充电侠”无需为此承担任何责任，且“充电侠”无需事先通知用户，有权为维修、保养、升级或其它目的而暂停任何服务。\n" +
                "5.6  本服务提供过程中及第三人可自由提供其它国际互联网之网站或资源链接。由于“充电侠”无法控制这些网站及资源信息的发布，您已了解并同意，对此类网站或资源是否具有可利用性，“充电侠”不作保证且不承担任何责任，对存在或源于此类网站或资源之任何内容、广告、产品或其它资料，“充电侠”亦不作保证且不承担任何责任。因使用或依赖任何此类网站或资源发布的或经由此类网站或资源获得的任何内容、商品或服务所产生的任何损害或损失，“充电侠”不承担任何责任。\n" +
                "5.7  您明确同意在使用“充电侠”网络服务过程中产生的风险将完全由其自己承担，确认由您独立做出下载或通过“充电侠”服务取得信息资料的行为，并愿意承担可能发生的系统受损、资料丢失以及其他任何风险。\n" +
                "5.8  “充电侠”有权于任何时间暂时或永久地修改或终止本服务（或其任何部分），而无论其通知与否，“充电侠”对您或任何第三人均无需承担任何责任。\n";


        Content Content7 = new Content();
        Content7.title = "第六条、服务终止";
        Content7.content = "6.1  您同意“充电侠”有权基于其自身之考虑，因任何原因，包含但不限于您长时间未使用，或“充电侠”认为您已经违反本服务协议的文字及精神，终止您的密码、账号或本服务之使用（或服务之任何部分），并将您在本服务内任何内容加以移除并删除。您同意依本服务协议规定而提供之服务，“充电侠”无需进行事先通知即可中断或终止；您承认并同意，“充电侠”可随时关闭或删除您的账号及您账号中所有相关信息及文件，及/或禁止您继续使用前述文件或本服务。此外，您同意出现本服务之使用被中断、终止或您的账号及相关信息和文件被关闭、删除的情形，“充电侠”对您或任何第三人均不承担任何责任。\n" +
                "6.2  结束用户服务后，用户使用本服务的权利立即终止。从那时起，“充电侠”不再对用户承担任何义务\n";

        Content Content8 = new Content();
        Content8.title = "第七条、知识产权和其他合法权益";
        Content8.content = "7.1  “充电侠”所包含的全部智力成果包括但不限于数据库、网站设计、文字和图表、软件、照片、录像、音乐、声音及其前述组合，软件编译、相关源代码和软件（包括小应用程序和脚本） 的知识产权权利均归“充电侠”所有。未经特殊书面授权您不得为任何目的复制、更改、拷贝、发送或使用前述任何材料或内容。\n" +
                "7.2  “充电侠”名称中包含的所有权利 （包括但不限于名誉权、商誉权）均归示例公司所有。\n" +
                "7.3  您接受本协议即视为已知悉并自愿主动将在“充电侠”系统平台及相关区域发表的任何形式的信息的著作权，包括但不限于：复制权、发行权、出租权、展览权、表演权、放映权、广播权、信息网络传播权、摄制权、改编权、翻译权、汇编权以及应当由著作权人享有的其他财产权利长期无偿独占许可给“充电侠”使用，“充电侠”有权利就任何主体对上述著作权的侵权行为单独提起诉讼并获得全部赔偿。本协议属于《中华人民共和国著作权法》第二十五条规定的书面协议，其效力及于您在“充电侠”发布的任何受著作权法保护的作品内容，无论该内容形成于本协议签订前还是本协议签订后。您请勿在“充电侠”系统平台及相关区域内发布您无权使用或需保留著作权的信息材料，对此“充电侠”将不再进行通知，因此而产生的侵权责任或权利纠纷，将由您自己承担责任。\n" +
                "7.4  您在使用“充电侠”服务过程中不得非法使用“充电侠”或他人的知识产权权利。您不得将已发表于“充电侠”的信息以任何形式发布或授权其它网站（及媒体）使用。\n";

        Content Content9 = new Content();
        Content9.title = "第八条、用户所含服务的信息储存及安全 ";
        Content9.content = "8.1  “充电侠”将尽力维护其用户所享有服务的安全性及方便性，但对服务中出现的信息删除或储存失败不承担任何责任。另外，我们保留判定用户的行为是否符合本服务条款的要求的权利，如果用户违背了会员服务条款的规定，将会中断其会员服务账号。\n";

        Content Content10 = new Content();
        Content10.title = "第九条、争议解决";
        Content10.content = "9.1. 本协议的订立、执行和解释及争议的解决均应适用中华人民共和国法律。若有任何服务条款与法律相抵触，这些条款将按尽可能接近的方法重新解析，而其他条款则保持对用户产生法律效力和影响。  \n" +
                "9.2. 如双方就本协议内容或其执行发生任何争议，双方应通过友好协商的方式进行解决；协商不成时，任何一方均可向“充电侠”所属公司所在地有管辖权的人民法院提起诉讼。\n" +
                "9.3  除有关争议所涉及的条款外，在争议的解决期间，不影响本协议其他条款的有效性或继续履行。\n" +
                "9.4 “充电侠”未行使或执行本服务协议所规定的任何权利或规定，不构成对前述权利之放弃。\n\n\n\n" +
                "您必须完全同意并接受以上所有条款。\n";

        // The order in which sections are added is the order shown on screen, because nothing
        // sorts the list.
        allContent.add(Content1);
        allContent.add(Content2);
        allContent.add(Content3);
        allContent.add(Content4);
        allContent.add(Content5);
        allContent.add(Content6);
        allContent.add(Content7);
        allContent.add(Content8);
        allContent.add(Content9);
        allContent.add(Content10);

        // The adapter is attached only after the list is full. It keeps no copy of the list, so
        // any later change to allContent would need notifyDataSetChanged before the ListView
        // showed it.
        userinfoactivate_listview.setAdapter(new Adapter());
    }

    /**
     * Serves the outer allContent by position, so the row count always equals the list size, which
     * is ten after initdata.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allContent.size();
        }

        @Override
        public Object getItem(int position) {
            return allContent.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // On first use the row layout is inflated and its two TextViews are cached in the
            // view's tag. Recycled rows reuse those cached views, so findViewById runs only once
            // per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(UserInfoActivate.this).inflate(R.layout.userinfoactivate_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.content = (TextView) convertView.findViewById(R.id.content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Content content = allContent.get(position);
            // TextUtils.isEmpty is true for both null and "". That makes the first section, whose
            // title is "", show no heading.
            if (TextUtils.isEmpty(content.title)) {
                holder.title.setVisibility(View.GONE);
            } else {
                // Visibility is reset here because a recycled row may have been hidden while it
                // showed the first section. Without this reset, a later titled section could
                // appear without its heading.
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(content.title);
            }
            // The body is always set, which overwrites whatever text a recycled row held before.
            holder.content.setText(content.content);
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView content;
        }
    }

    /**
     * A plain holder for one agreement section. An empty title means the section has no heading
     * row.
     */
    class Content {
        String title;
        String content;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Declining does the same as back: it closes the screen without calling setResult, so
            // the caller receives the default cancelled result.
            case R.id.userinfoactivate_noagree:
                finish();
                break;
            case R.id.userinfoactivate_agree:
                // An explicit intent to the profile-editing screen. The request code 800 is what
                // onActivityResult checks to recognise that screen's reply.
                Intent intent = new Intent();
                intent.setClass(UserInfoActivate.this, UserInfoActivate_ChangeUserInfo.class);
                startActivityForResult(intent, 800);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 800 together with result 100 closes this screen. Any other reply, such as
        // the user leaving the child screen without saving, keeps the agreement open so the user
        // can choose again.
        if (requestCode == 800 && resultCode == 100) {
            // 资料修改完成：返回结果并关闭本页面
            setResult(666);

            // setResult comes before finish, so the 666 code is already stored when the activity
            // closes and is delivered to the caller.
            finish();
        }
        // The superclass is called for every result, matching or not, after this screen's own
        // check.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
